/*
 * Shows an event's message threads in a pull-to-refresh list, or an empty-state layout when there
 * are none. onCreate reads the event from the intent, wires the views and the attendees button,
 * then calls loadMessages, and onRefresh calls the same method for each pull gesture. loadMessages
 * checks connectivity, shows the spinner and hands a BooleanCallback to MessageThreadsLoader; the
 * loader's result decides whether the list or the empty layout is visible, and the callback stops
 * the spinner whatever the result. onStart logs an analytics event keyed by the event's name.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.ThreadAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.MessageThreadsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventCollection;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessagesListActivity  extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    TextView iconView;
    LinearLayout messageLayout;
    ThreadAdapter adapter;
    Typeface iconFont;
    FrameLayout parentLayout;

    /**
     * Holds the threads from the last successful load; a failed load leaves it and the visible
     * list unchanged.
     */
    ArrayList<EventCollection> messageList;
    /**
     * Set in onCreate from the serializable extra stored under the event_basic key, and passed on
     * under the same key to the attendees screen.
     */
    Event2 event;

    @Override
    protected void onStart() {
        super.onStart();
        // Any exception here, including one from a null event, is caught and dropped, so analytics
        // cannot stop the screen from starting.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("Event_Id", event.name);
            FlurryAgent.logEvent(getString(R.string.event_msg_list), params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the inherited contentLayoutParams to the root frame on KitKat and later, as
        // onCreate does, so the layout stays right after rotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            parentLayout.setLayoutParams(contentLayoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_list_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.messages));
        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        parentLayout = (FrameLayout) findViewById(R.id.parent);
        messageLayout = (LinearLayout)findViewById(R.id.msg_layout);
        iconView = (TextView) findViewById(R.id.icon);
        iconView.setTypeface(iconFont);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.list);
        View btn = findViewById(R.id.attendees_btn);
        btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // The target is named as the app's package name plus ".activities." plus the
                // class's simple name, rather than by class reference.
                i.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities." +
                        AttendeesListActivity.class.getSimpleName()));
                i.putExtra( getString(R.string.event_basic), event);
                startActivity(i);
            }
        } );


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            parentLayout.setLayoutParams(contentLayoutParams);

        // The first load runs straight from onCreate, so the list fills without a pull gesture.
        loadMessages();


    }

    private void loadMessages() {
        if (AppUtils.isNetworkAvailable(MessagesListActivity.this)) {
            // Posted to the view's queue so the indicator is turned on after the first layout,
            // since onCreate reaches this before the view has been laid out.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });

            final MessageThreadsLoader messageLoader = new MessageThreadsLoader(MessagesListActivity.this);
            messageLoader.setCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    // A false result skips both branches, so the old list stays on screen and only
                    // the spinner is stopped.
                    if (result) {
                        messageList = messageLoader.messageThreads;
                        // A null or empty list hides the list and shows messageLayout as the empty
                        // state.
                        if (messageList != null && messageList.size()>0) {
                            adapter = new ThreadAdapter(MessagesListActivity.this, messageList);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            messageLayout.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            messageLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    swipeRefresh.setRefreshing(false);
                }

            });
            messageLoader.fetchThreads();
        } else {
            AppUtils.showNoInternetToast(MessagesListActivity.this);
            // Stops the spinner a pull gesture may already have started, since no load will run to
            // stop it.
            swipeRefresh.setRefreshing(false);
        }
    }


    @Override
    public void onRefresh() {
        loadMessages();
    }
}
