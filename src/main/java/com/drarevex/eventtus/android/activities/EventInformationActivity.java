/*
 * One EventStatus extra fills the fixed name, date and time views, and fills the address,
 * description and three link rows through the LinkRowsActivity helpers, which leave blank values
 * hidden. The link listeners read eventDetails only when tapped. On API 19 and later, the root
 * ScrollView gets contentLayoutParams once the content is built and again after every
 * configuration change.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventStatus;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SocialLauncher;

/**
 * The event's information page: name, dates, address, the whole description and the event's
 * website, Facebook page and Twitter account. EventInfoFragment opens it with the event details
 * under event_details.
 */
public class EventInformationActivity extends LinkRowsActivity {

    /**
     * Kept as a field because the click listeners read website, facebook and twitter from it at
     * tap time.
     */
    EventStatus eventDetails;
    ScrollView rootView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation and other configuration changes reapply the same layout params, so the root
        // keeps its KitKat layout.
        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.information));
        setContentView(R.layout.event_information_activity);
        rootView = (ScrollView) findViewById(R.id.root);

        // The event_details extra must be present, because its event is read on the very next
        // line.
        eventDetails = (EventStatus) getIntent().getSerializableExtra(getString(R.string.event_details));
        Event2 event = eventDetails.event;

        // Event2.id holds the event's title.
        ((TextView) findViewById(R.id.name)).setText(event.id);
        ((TextView) findViewById(R.id.date)).setText(event.getDateLabel());
        ((TextView) findViewById(R.id.time)).setText(event.getDateTimeLabel());
        // Only address, description and the link rows may stay hidden; name, date and time are
        // always set.
        showText(R.id.address, event.address);
        if (AppUtils.isNotBlank(eventDetails.description)) {
            // The description is trimmed before formatting, so surrounding whitespace never
            // reaches the view.
            showText(R.id.description, AppUtils.formatDescription(eventDetails.description.trim()));
        }

        if (AppUtils.isNotBlank(eventDetails.website)) {
            showLink(R.id.website_layout, R.id.website_icon, R.id.website, eventDetails.website).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(eventDetails.website);
                }
            });
        }
        if (AppUtils.isNotBlank(eventDetails.facebook)) {
            showLink(R.id.facebook_layout, R.id.facebook_icon, R.id.facebook, eventDetails.facebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl(eventDetails.facebook);
                }
            });
        }
        // twitter holds the account's handle.
        if (AppUtils.isNotBlank(eventDetails.twitter)) {
            // For example, a twitter value of "conf" is shown as "@conf", while openTwitter
            // receives the bare handle.
            showLink(R.id.twitter_layout, R.id.twitter_icon, R.id.twitter, "@" + eventDetails.twitter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialLauncher.openTwitter(eventDetails.twitter, EventInformationActivity.this);
                }
            });
        }

        // This is applied after every row is filled, on the same API check as
        // onConfigurationChanged.
        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setLayoutParams(contentLayoutParams);
        }
    }
}
