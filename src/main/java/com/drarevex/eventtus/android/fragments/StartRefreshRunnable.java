/*
 * Posted by loadFriends to switch on the friends list's refresh spinner; FriendsLoadListener
 * switches it off when the request returns.
 */
package com.drarevex.eventtus.android.fragments;

final class StartRefreshRunnable implements Runnable {
    final FacebookFriendsFragment fragment;

    StartRefreshRunnable(FacebookFriendsFragment facebookFriendsFragment) {
        this.fragment = facebookFriendsFragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshLayout.setRefreshing(true);
    }
}
