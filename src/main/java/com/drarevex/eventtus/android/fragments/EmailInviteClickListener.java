/*
 * Opens a chooser of email apps with an HTML invite whose last line links to the current user's
 * profile, built from the loaded user's subtitle; InviteFragment wires it to the email button.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;

final class EmailInviteClickListener implements View.OnClickListener {
    final InviteFragment fragment;

    EmailInviteClickListener(InviteFragment inviteFragment) {
        this.fragment = inviteFragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.isAdded()){
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("plain/text");
            // setData clears the type set just above, so matching rests on the mailto scheme
            // alone, which targets email apps.
            emailIntent.setData(Uri.parse("mailto:"));

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, this.fragment.getString(R.string.join_me_on_eventtus));
            String content = "Hey, I'm using Meetly to find interesting events. Download the free app here: " +
                    "<br/><a href=\"http://get.meetly.example\">get.meetly.example</a>" +
                    "<br/><br/>Follow me and let's have fun!" +
                    "<br/>" + "http://meetly.example/" + ((EventtusApplication) this.fragment.activity.getApplication()).loadCurrentUser().subtitle;
            // Html.fromHtml turns the markup into styled text, so the line breaks and the download
            // link come through as formatting.
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(content));

            this.fragment.startActivity(Intent.createChooser(emailIntent, "Send via..."));
        }

        // Logging runs on every tap, even when the fragment is detached, and any exception from it
        // is caught and ignored.
        try{
            FlurryAgent.logEvent(this.fragment.getString(R.string.event_invite_to_eventtus));
        }catch (Exception e){

        }

    }


}
