/*
 * Runs a people search when the keyboard's search action fires in SearchPeopleFragment's search
 * field. It hides the keyboard, and then, for non-blank text while online, starts a UserListTask
 * whose result goes to SearchResultListener.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.drarevex.eventtus.android.loaders.UserListTask;
import com.drarevex.eventtus.android.utils.AppUtils;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchPeopleFragment fragment;

    SearchEditorActionListener(SearchPeopleFragment searchPeopleFragment) {
        this.fragment = searchPeopleFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        // Any other action returns false, leaving the editor to handle it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // hide the soft keyboard before searching
            if (this.fragment.isAdded()) {
                InputMethodManager imm = (InputMethodManager) this.fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The soft keyboard is closed against the window's focused view; when no view
                    // has focus, it stays open.
                    View view = this.fragment.activity.getWindow().getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
            // Blank text does nothing beyond closing the keyboard.
            if (this.fragment.isAdded() && AppUtils.isNotBlank(this.fragment.searchField.getEditableText().toString())) {
                if (this.fragment.isOnline()) {
                    this.fragment.emptyText.setVisibility(View.GONE);
                    // The old empty text is hidden and the spinner is posted before the task
                    // starts; SearchResultListener later switches the spinner off and shows or
                    // hides the empty text.
                    this.fragment.refreshLayout.post(new StartSearchRefreshRunnable(this.fragment));
                    UserListTask loader = new UserListTask(this.fragment.activity, this.fragment.searchField.getEditableText().toString());
                    loader.setListener(new SearchResultListener(this.fragment, loader));
                    loader.execute();
                } else {
                    this.fragment.showNetworkDialog();
                }
            }
            // The search action is reported as handled even when blank text or a missing
            // connection stopped the search.
            handled = true;
        }
        return handled;
    }
}
