/*
 * Lets the user view and change their email and notification preferences through toggle buttons.
 * When online, onCreate fetches the current values with an EditPreferencesRequest and copies them
 * into the toggles. It finishes if the fetch fails or if the device is offline. The options menu
 * supplies a done icon and a spinner that share one action view: showLoading swaps the icon for
 * the spinner, and the fetch callback swaps them back. Tapping done copies the toggles into a
 * second request, sends it and closes. progressBar and doneIcon stay null until
 * onCreateOptionsMenu runs, so every use of them is null-guarded.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EditPreferencesRequest;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class PreferencesActivity extends KitkatStatusBarActivity {

  ToggleButton emailFollow;
  ToggleButton emailMention;
  ToggleButton emailReminder;
  ToggleButton emailDigest;
  ToggleButton emailInvite;
  ToggleButton announceNotification;
  ToggleButton reminderNotification;
  ToggleButton fbRsvp;
  ToggleButton messageEnable;
  TextView doneIcon;
  ProgressBar progressBar;
  Typeface iconTypeface;
  ScrollView parentLayout;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      parentLayout.setLayoutParams(contentLayoutParams);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.preferences));
    setContentView(R.layout.preferences_activity);
    parentLayout = (ScrollView) findViewById(R.id.parent);
    iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
    emailFollow = (ToggleButton) findViewById(R.id.email_follow);
    emailMention = (ToggleButton) findViewById(R.id.email_mention);
    emailReminder = (ToggleButton) findViewById(R.id.email_reminder);
    emailDigest = (ToggleButton) findViewById(R.id.email_digest);
    emailInvite = (ToggleButton) findViewById(R.id.email_invite);
    announceNotification = (ToggleButton) findViewById(R.id.announce_notification);
    reminderNotification = (ToggleButton) findViewById(R.id.reminder_notification);
    fbRsvp = (ToggleButton) findViewById(R.id.fb_rsvp);
    messageEnable = (ToggleButton) findViewById(R.id.message_enable);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      parentLayout.setLayoutParams(contentLayoutParams);
    // Without a network the screen closes at once, because there are no values to show.
    if (AppUtils.isNetworkAvailable(this)) {
      showLoading();
      // The request built with false is only read after its callback. The request built with true
      // in the done handler is filled before sending.
      final EditPreferencesRequest request = new EditPreferencesRequest(this, false);
      request.setListener(new BooleanCallback() {
        public void onResult(boolean isOK) {
          // hide the progress indicator and show the done icon again
          if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            doneIcon.setVisibility(View.VISIBLE);
          }
          if (isOK) {
            // Toggle names differ from the request field names. For example, emailInvite maps to
            // emailEventInvitesFromFriendsOnly and fbRsvp maps to autoRsvp. The done handler uses
            // the same pairs in reverse.
            emailFollow.setChecked(request.followNotifications);
            emailMention.setChecked(request.mentionNotifications);
            emailReminder.setChecked(request.eventReminderEmail);
            emailDigest.setChecked(request.weeklyDigest);
            emailInvite.setChecked(request.emailEventInvitesFromFriendsOnly);
            announceNotification.setChecked(request.eventAnnouncement);
            reminderNotification.setChecked(request.eventReminder);
            fbRsvp.setChecked(request.autoRsvp);
            messageEnable.setChecked(request.messagingAllowed);
          } else {
            // A failed fetch closes the screen rather than showing default toggle states.
            finish();
          }
        }
      });
      request.editPreferences();
    } else {
      AppUtils.showNoInternetToast(this);
      finish();
    }
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu2, menu);
    RelativeLayout layout =
        (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
    doneIcon = (TextView) layout.findViewById(R.id.done_icon);
    progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
    // The menu starts in the loading state, with the spinner shown and the done icon hidden,
    // matching showLoading in onCreate.
    progressBar.setVisibility(View.VISIBLE);
    doneIcon.setVisibility(View.GONE);
    // LightingColorFilter(black, white) turns every pixel to 0 + 255 per channel, so the spinner
    // is plain white. Before KitKat, SRC_IN with white does the same.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      progressBar.getIndeterminateDrawable().setColorFilter(
          new LightingColorFilter(Color.BLACK, resources.getColor(R.color.white)));
    } else {
      progressBar.getIndeterminateDrawable().setColorFilter(
          resources.getColor(R.color.white),
          PorterDuff.Mode.SRC_IN);
    }
    doneIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // When offline, the screen stays open with a toast, so the user's toggle changes are kept
        // for another try.
        if (AppUtils.isNetworkAvailable(PreferencesActivity.this)) {
          showLoading();
          EditPreferencesRequest request = new EditPreferencesRequest(PreferencesActivity.this, true);
          request.eventAnnouncement = announceNotification.isChecked();
          request.eventReminder = reminderNotification.isChecked();
          request.followNotifications = emailFollow.isChecked();
          request.mentionNotifications = emailMention.isChecked();
          request.eventReminderEmail = emailReminder.isChecked();
          request.weeklyDigest = emailDigest.isChecked();
          request.emailEventInvitesFromFriendsOnly = emailInvite.isChecked();
          request.autoRsvp = fbRsvp.isChecked();
          request.messagingAllowed = messageEnable.isChecked();

          // An analytics event is logged only when messaging is turned off. Any exception from
          // logging is swallowed, so the save still goes ahead.
          if (!messageEnable.isChecked()) {
            try {
              Map<String, String> flurryParams = new HashMap<String, String>();
              flurryParams.put("enable", "false");
              FlurryAgent.logEvent(getString(R.string.event_pref_msg), flurryParams);
            } catch (Exception ex) {
            }
          }
          request.editPreferences();
          // The activity finishes right after sending, without setting a listener or waiting for
          // the save result.
          finish();
        } else {
          AppUtils.showNoInternetToast(PreferencesActivity.this);
        }
      }
    });
    doneIcon.setTypeface(iconTypeface);
    return true;
  }

  /**
   * Closing through this handler sends nothing, so toggle changes are dropped.
   */
  public void cancelOnClick(View view) {
    finish();
  }

  /**
   * The null check covers calls made before onCreateOptionsMenu has assigned progressBar and
   * doneIcon.
   */
  final void showLoading() {
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
      doneIcon.setVisibility(View.GONE);
    }
  }

}
