/*
 * Serves as the Facebook login helper's failure listener; on failure it only closes the fragment's
 * progress dialog, so the connect button stays in place.
 */
package com.drarevex.eventtus.android.fragments;

import com.drarevex.eventtus.android.facebook.FailureListener;

final class FacebookCancelListener implements FailureListener {
    final FacebookFriendsFragment fragment;

    FacebookCancelListener(FacebookFriendsFragment facebookFriendsFragment) {
        this.fragment = facebookFriendsFragment;
    }

    @Override
    public final void onFailure() {
        this.fragment.dismissProgress();
    }
}
