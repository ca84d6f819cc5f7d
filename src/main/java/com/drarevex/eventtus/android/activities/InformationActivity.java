package com.drarevex.eventtus.android.activities;

import android.os.Bundle;

import com.drarevex.eventtus.android.R;

/**
 * The event's information page as EventDetailsActivity's menu opens it: the menu hands the event
 * details under event_extra, while EventInformationActivity reads them under event_details, so
 * they are copied there first.
 */
public class InformationActivity extends EventInformationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(getString(R.string.event_details), getIntent().getSerializableExtra(getString(R.string.event_extra)));
        super.onCreate(savedInstanceState);
    }
}
