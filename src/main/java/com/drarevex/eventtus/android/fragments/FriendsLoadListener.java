/*
 * Applies a GetFacebookFriendsRequest result to FacebookFriendsFragment, choosing between a filled
 * list and the empty-state text.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.FindFriendsAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.GetFacebookFriendsRequest;
import com.drarevex.eventtus.android.models.FriendSource;

final class FriendsLoadListener implements BooleanCallback {
    final FacebookFriendsFragment fragment;
    final GetFacebookFriendsRequest loader;

    FriendsLoadListener(FacebookFriendsFragment facebookFriendsFragment, GetFacebookFriendsRequest getFacebookFriendsRequest) {
        this.fragment = facebookFriendsFragment;
        this.loader = getFacebookFriendsRequest;
    }

    @Override
    public final void onResult(boolean z) {
        // The friends list and the spinner are updated before the isAdded check, so they change
        // even when the fragment is no longer attached.
        this.fragment.friends = this.loader.facebookFriends;
        this.fragment.refreshLayout.setRefreshing(false);
        if (this.fragment.isAdded()) {
            // On success with friends, a new adapter is swapped in and the empty text is hidden.
            // On success with zero friends, a message appears, built from the no string, a space,
            // the Facebook source label in lower case and the available string. A null list or a
            // failure just shows emptyText with whatever text it already holds.
            if (z) {
                if (this.fragment.friends != null) {
                    if (this.fragment.friends.size() > 0) {
                        this.fragment.adapter = new FindFriendsAdapter(this.fragment.activity, this.fragment.scrollListener, this.fragment.friends);
                        this.fragment.listView.setAdapter(this.fragment.adapter);
                        this.fragment.emptyText.setVisibility(View.GONE);
                        return;
                    }
                    this.fragment.emptyText.setVisibility(View.VISIBLE);
                    this.fragment.emptyText.setText(this.fragment.getString(R.string.no) + " " + FriendSource.FACEBOOK.label.toLowerCase() + this.fragment.getString(R.string.available));
                    return;
                }
                this.fragment.emptyText.setVisibility(View.VISIBLE);
                return;
            }
            this.fragment.emptyText.setVisibility(View.VISIBLE);
        }
    }
}
