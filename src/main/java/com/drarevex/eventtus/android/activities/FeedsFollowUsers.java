/*
 * Shows the list of users passed in the "users" extra, through FindFriendsAdapter in the
 * feed_follow_details layout. One c_2 instance is both the list's scroll listener and an argument
 * to the adapter, so the two share it.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.b.a.c_2;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.FindFriendsAdapter;

import java.util.ArrayList;

public class FeedsFollowUsers extends KitkatStatusBarActivity {

    FindFriendsAdapter followersAdapter;

    /**
     * Static, so it is shared across instances of this activity; each onCreate replaces it with a
     * new one.
     */
    private static c_2 scrollListener;

    LinearLayout parentLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            parentLayout.setLayoutParams(contentLayoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.details));

        setContentView(R.layout.feed_follow_details);

        parentLayout = (LinearLayout) findViewById(R.id.parent);

        ListView mFeeds = (ListView) findViewById(R.id.events_list);

        // Get the intent extras
        Intent intent = getIntent();
        // Raw list taken as-is; getSerializableExtra returns null when the extra is missing.
        ArrayList users = (ArrayList) intent
                .getSerializableExtra("users");

        scrollListener = new c_2();
        mFeeds.setOnScrollListener(scrollListener);

        followersAdapter = new FindFriendsAdapter(this,
                scrollListener, users);

        // Set adapter
        mFeeds.setAdapter(followersAdapter);

        // Applies the base activity's content layout params on KitKat and later, as
        // onConfigurationChanged does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            parentLayout.setLayoutParams(contentLayoutParams);
    }
}
