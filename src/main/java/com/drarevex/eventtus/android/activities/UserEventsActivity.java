/*
 * Shows the events of the user whose id arrives in the launching intent, fetched through
 * EventSearchLoader and displayed with EventListAdapter. onCreate binds the views and starts the
 * first load, and both pull-to-refresh and taps on the message layout call loadEvents again. The
 * adapter field doubles as state: once a non-empty list has been shown, later empty, failed or
 * offline loads leave it in place instead of showing a message. On API 19 and above the parent
 * layout gets contentLayoutParams at creation and again after configuration changes.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.c_2;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.EventListAdapter;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EventSearchLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public class UserEventsActivity extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener {
    
    ListView listView;
    public EventListAdapter adapter = null;
    TextView emptyText;
    TextView iconView;
    View messageLayout;
    String userId;
    String userName;
    FrameLayout parentLayout;
    EventSearchLoader eventsLoader;
    SwipeRefreshLayout swipeRefresh;
    c_2 scrollListener;
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // contentLayoutParams comes from the parent class; it is applied here as well as in
        // onCreate so each configuration change gets it again.
        if (Build.VERSION.SDK_INT >= 19){
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.events));
        // userId is required: the result callback calls userId.equals on it.
        userId = getIntent().getStringExtra(getString(R.string.user_id));
        if (getIntent().hasExtra(getString(R.string.user_name))){
            // userName stays null when the extra is absent, which makes the empty-list message
            // fall back to the generic text.
            userName = getIntent().getStringExtra(getString(R.string.user_name));
        }
        
        setContentView(R.layout.home_fragment);
        
        parentLayout = (FrameLayout)findViewById(R.id.parent);
        listView = (ListView)findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);

        // The same listener instance is also handed to every EventListAdapter built later.
        scrollListener = new c_2();
        listView.setOnScrollListener(scrollListener);

        emptyText = (TextView)findViewById(R.id.Text);
        messageLayout = findViewById(R.id.msg_layout);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEvents();            }
        });
        
        iconView = (TextView)findViewById(R.id.icon);
        // The icon strings set below are drawn with this asset font.
        final Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        iconView.setTypeface(font);
        
        loadEvents();
        
        if (Build.VERSION.SDK_INT >= 19){
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }
    
    final void loadEvents(){
        if (AppUtils.isNetworkAvailable(UserEventsActivity.this)){
            // The spinner is started and the message hidden only while no list is shown yet; a
            // later refresh from a pull gesture already shows SwipeRefreshLayout's own indicator.
            if (adapter == null){
                hideMessage();
                // Posted so setRefreshing runs after the view is attached and laid out; called
                // straight from onCreate the indicator may not appear.
                swipeRefresh.post(new Runnable() {
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }
            // A new loader replaces the field on each call. The callback reads its own loader, so it
            // takes events from the loader it was set on.
            final EventSearchLoader loader = new EventSearchLoader(UserEventsActivity.this,userId,1);
            eventsLoader = loader;
            loader.setCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean flag) {
                    swipeRefresh.setRefreshing(false);
                    hideMessage();
                    swipeRefresh.setRefreshing(false);
                    // flag reports whether the loader succeeded; false leads to the problem
                    // message.
                    if (flag){
                        ArrayList<Event2> events = loader.getEvents();
                        // A non-empty result always builds a fresh adapter; an empty one keeps any
                        // list already displayed.
                        if (events != null && events.size() > 0){
                            listView.setVisibility(View.VISIBLE);
                            adapter = new EventListAdapter(UserEventsActivity.this, scrollListener, events, userId);
                            listView.setAdapter(adapter);
                        }
                        else {
                            if (adapter == null){
                                messageLayout.setVisibility(View.VISIBLE);
                                emptyText.setText(getString(R.string.no_events_msg));
                                // The wording depends on whether this is the signed-in user; for
                                // anyone else with a known name it is prefixed with userName.
                                if (userId.equals(((EventtusApplication)getApplicationContext()).loadCurrentUser().id)){
                                    emptyText.setText(getString(R.string.no_my_events));
                                }
                                else if (userName != null) {
                                    emptyText.setText(userName + " " + getString(R.string.no_user_events));
                                }
                                // resources is inherited from the parent class.
                                iconView.setText(resources.getString(R.string.icon_calendar));
                            }
                        }
                    }
                    else {
                        // A failure after a successful load leaves the earlier list visible and
                        // shows nothing.
                        if (adapter == null){
                            messageLayout.setVisibility(View.VISIBLE);
                            iconView.setText(resources.getString(R.string.icon_frown));
                            emptyText.setText(getString(R.string.problem_msg));                                    
                        }                                
                    }
                }
            });
            eventsLoader.loadEvents();
        }            
        else {
            // Offline, the toast always appears and the spinner stops, but the message replaces
            // the screen only if nothing was loaded before.
            AppUtils.showNoInternetToast(UserEventsActivity.this);
            swipeRefresh.setRefreshing(false);                            
            if (adapter == null){
                messageLayout.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.no_internet_msg));                            
                iconView.setText(resources.getString(R.string.icon_cloud));
            }
        }        
    }
    
    final void hideMessage(){
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onRefresh() {
        loadEvents();
    }
}
