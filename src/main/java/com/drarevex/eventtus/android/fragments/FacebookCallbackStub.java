/*
 * Registered in connectFB as the Facebook helper's login listener; it only holds the fragment and
 * declares no methods of its own.
 */
package com.drarevex.eventtus.android.fragments;

import com.drarevex.eventtus.android.facebook.LoginListener;

final class FacebookCallbackStub implements LoginListener {
    final FacebookFriendsFragment fragment;

    FacebookCallbackStub(FacebookFriendsFragment facebookFriendsFragment) {
        this.fragment = facebookFriendsFragment;
    }


}
