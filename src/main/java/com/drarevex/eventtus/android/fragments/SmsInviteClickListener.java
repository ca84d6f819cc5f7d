/*
 * Shares a plain-text invite, holding the current user's profile link built from its subtitle and
 * a download link, through a chooser; InviteFragment wires it to the SMS button.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;

final class SmsInviteClickListener implements View.OnClickListener {
    final InviteFragment fragment;

    SmsInviteClickListener(InviteFragment inviteFragment) {
        this.fragment = inviteFragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.isAdded()){
            // ACTION_SEND with text/plain is not limited to SMS, so any app that accepts shared
            // text can appear in the chooser.
            Intent smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");

            String smsText = "Follow me on Meetly:\n"+ "http://meetly.example/" + ((EventtusApplication) this.fragment.activity.getApplication()).loadCurrentUser().subtitle +"\n\nDownload the free app here: http://get.meetly.example";
            smsIntent.putExtra(Intent.EXTRA_TEXT, smsText);

            this.fragment.startActivity(Intent.createChooser(smsIntent, "Send via..."));
        }

        try{
            FlurryAgent.logEvent(this.fragment.getString(R.string.event_invite_to_eventtus));
        }catch (Exception e){

        }

    }
}
