/*
 * Ends the connect flow: when the link task reports success, it saves the Facebook user id in
 * SessionStore and loads friends, and in every case it then dismisses the progress dialog.
 */
package com.drarevex.eventtus.android.fragments;

import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.utils.SessionStore;

final class FacebookSyncListener implements BooleanCallback {
    final FacebookLoginCallback callback;

    FacebookSyncListener(FacebookLoginCallback facebookLoginCallback) {
        this.callback = facebookLoginCallback;
    }

    @Override
    public final void onResult(boolean z) {
        if (z) {
            SessionStore.setFacebookId(this.callback.fragment.facebookClient.userId, this.callback.fragment.activity.getApplicationContext());
            this.callback.fragment.loadFriends();
        }
        this.callback.fragment.dismissProgress();
    }
}
