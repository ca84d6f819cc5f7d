/*
 * After a successful Facebook login, passes the helper's token and user id to a FacebookLinkTask
 * and sends its result to FacebookSyncListener.
 */
package com.drarevex.eventtus.android.fragments;

import com.drarevex.eventtus.android.facebook.SuccessListener;
import com.drarevex.eventtus.android.loaders.FacebookLinkTask;

final class FacebookLoginCallback implements SuccessListener {
    final FacebookFriendsFragment fragment;

    FacebookLoginCallback(FacebookFriendsFragment facebookFriendsFragment) {
        this.fragment = facebookFriendsFragment;
    }

    @Override
    public final void onSuccess() {
        FacebookLinkTask linkTask = new FacebookLinkTask(this.fragment.activity, this.fragment.facebookClient.token, this.fragment.facebookClient.userId);
        linkTask.setListener(new FacebookSyncListener(this));
        linkTask.execute();
    }
}
