package com.drarevex.eventtus.android.activities;

import android.os.Bundle;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.EventStatus;

/**
 * The event's exhibitors. EventDetailsActivity's menu hands the event details under event_extra,
 * while EventExhibitorsActivity reads the event under event_basic and the hashtag under hashtag, so both
 * are copied there first.
 */
public class ExhibitorListActivity extends EventExhibitorsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventStatus eventDetails = (EventStatus) getIntent().getSerializableExtra(getString(R.string.event_extra));
        getIntent().putExtra(getString(R.string.event_basic), eventDetails.event);
        getIntent().putExtra(getString(R.string.hashtag), eventDetails.hashtag);
        super.onCreate(savedInstanceState);
    }
}
