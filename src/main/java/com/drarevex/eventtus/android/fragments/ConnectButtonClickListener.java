/*
 * Handles taps on the Facebook connect button: when online it starts the login flow through
 * connectFB, and when offline it shows the network dialog instead.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

final class ConnectButtonClickListener implements View.OnClickListener {
    final FacebookFriendsFragment fragment;

    ConnectButtonClickListener(FacebookFriendsFragment facebookFriendsFragment) {
        this.fragment = facebookFriendsFragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.fragment.isOnline()){
            this.fragment.connectFB();
        } else{
            this.fragment.showNetworkDialog();
        }
    }
}
