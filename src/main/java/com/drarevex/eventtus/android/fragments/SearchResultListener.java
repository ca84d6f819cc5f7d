/*
 * Shows a UserListTask search result in SearchPeopleFragment, touching views only while the
 * fragment is attached.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.FindFriendsAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.UserListTask;

final class SearchResultListener implements BooleanCallback {
    final SearchPeopleFragment fragment;
    final UserListTask loader;

    SearchResultListener(SearchPeopleFragment searchPeopleFragment, UserListTask userListTask) {
        this.fragment = searchPeopleFragment;
        this.loader = userListTask;
    }

    @Override
    public final void onResult(boolean success) {
        if (this.fragment.isAdded()) {
            // The spinner stops for every outcome once the fragment is known to be attached.
            this.fragment.refreshLayout.setRefreshing(false);

            // A non-empty result makes the list visible, installs a new adapter and hides the
            // empty text, and an empty result shows the no-people message. A null result or a
            // failed search shows emptyText with its current text and leaves the list view and its
            // adapter as they were.
            if (success) {
                this.fragment.friends = this.loader.users;
                if (this.fragment.friends != null) {
                    if (this.fragment.friends.size() > 0) {
                        this.fragment.listView.setVisibility(View.VISIBLE);
                        this.fragment.adapter = new FindFriendsAdapter(this.fragment.activity, this.fragment.scrollListener, this.fragment.friends);
                        this.fragment.listView.setAdapter(this.fragment.adapter);
                        this.fragment.emptyText.setVisibility(View.GONE);
                        return;
                    }
                    this.fragment.emptyText.setVisibility(View.VISIBLE);
                    this.fragment.emptyText.setText(this.fragment.activity.getResources().getString(R.string.no_search_people_msg));
                    return;
                } else {
                    this.fragment.emptyText.setVisibility(View.VISIBLE);
                    return;
                }
            } else{
                this.fragment.emptyText.setVisibility(View.VISIBLE);

            }
        }
    }
}
