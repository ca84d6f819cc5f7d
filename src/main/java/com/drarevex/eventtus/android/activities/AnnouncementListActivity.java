package com.drarevex.eventtus.android.activities;

import android.os.Bundle;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.EventStatus;

/**
 * The event's announcements. EventDetailsActivity's menu hands the event details under event_extra,
 * while EventAnnouncemetsActivity reads the event under event_basic, so it is copied there first.
 */
public class AnnouncementListActivity extends EventAnnouncemetsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventStatus eventDetails = (EventStatus) getIntent().getSerializableExtra(getString(R.string.event_extra));
        getIntent().putExtra(getString(R.string.event_basic), eventDetails.event);
        super.onCreate(savedInstanceState);
    }
}
