/*
 * A tap anywhere on the tags container moves focus to its tag_edittext field and opens the soft
 * keyboard for it through the InputMethodManager given at construction.
 */
package com.drarevex.eventtus.android.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drarevex.eventtus.android.R;

final class TagsContainerClickListener
        implements View.OnClickListener {
    final EditProfileActivity activity;
    final InputMethodManager inputMethodManager;

    TagsContainerClickListener(EditProfileActivity activity, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final void onClick(View view) {
        this.activity.tagsContainer.findViewById(R.id.tag_edittext).requestFocus();
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT; focus is requested first because
        // showSoftInput expects the view that currently has focus.
        this.inputMethodManager.showSoftInput(this.activity.tagsContainer.findViewById(R.id.tag_edittext), 1);
    }
}
