/*
 * Shows the comment timeline of one event session, taking the session name, the event and the
 * session id from the launching intent. onCreate wires the views and starts the first load through
 * refreshIfOnline. fetchTimeline loads the whole timeline through SessionCommentsController, while
 * onRefresh continues from the first item already shown. Adding a post opens AddPostActivity, and
 * its result triggers a refresh. While timelineAdapter is still null, nothing has been shown yet,
 * and only then are the full-screen spinner and the offline message used.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.loaders.SessionCommentsController;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionTimeline extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener {
    ListView listView;
    ArrayList<Post> timelineItems;
    PostFeedAdapter timelineAdapter;
    SwipeRefreshLayout swipeRefresh;
    View messageLayout;
    TextView messageText, messageIcon;
    /**
     * An instance of {@link Typeface} used to hold custom icon fonts.
     */
    Typeface iconFont;
    RelativeLayout parentLayout;
    Event2 eventInfo;
    String sessionId;

    /**
     * Both static helpers take the activity explicitly, make the message layout visible and change
     * only its icon and text.
     */
    static void showEmptyTimelineMessage(SessionTimeline timeline) {
        timeline.messageLayout.setVisibility(View.VISIBLE);
        timeline.messageText.setText(timeline.getString(R.string.no_event_timeline_msg));
        timeline.messageIcon.setText(timeline.resources.getString(R.string.icon_comments_alt));
    }

    static void showProblemMessage(SessionTimeline timeline) {
        timeline.messageLayout.setVisibility(View.VISIBLE);
        timeline.messageIcon.setText(timeline.resources.getString(R.string.icon_frown));
        timeline.messageText.setText(timeline.getString(R.string.problem_msg));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(android.os.Build.VERSION.SDK_INT >=19){
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The icon font must be loaded before the views below call setTypeface with it.
        iconFont = Typeface.createFromAsset(this.getAssets(), "fontawesome-webfont.ttf");

        // initialize actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title is set before setContentView. Like the event and the session id read below, it
        // comes from an intent extra keyed by a string resource.
        String title = getIntent().getStringExtra(getString(R.string.session_name));
        getSupportActionBar().setTitle(title);

        setContentView(R.layout.session_comments_list);

        parentLayout = (RelativeLayout)findViewById(R.id.parent);
        commentIcon = (TextView)findViewById(R.id.icon_comment);
        commentIcon.setTypeface(iconFont);

        listView = (ListView) findViewById(R.id.ListView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green,
                R.color.loader_blue, R.color.loader_red,
                R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);
        // eventInfo must be present in the intent, because fetchTimeline, onRefresh and post all
        // read eventInfo.name.
        eventInfo = (Event2)getIntent().getSerializableExtra(getString(R.string.event_basic));
        sessionId = (String)getIntent().getStringExtra(getString(R.string.const_session));

        listView.setOnItemClickListener(new SessionPostClickListener(this));


        messageText = (TextView) findViewById(R.id.Text);
        messageIcon = (TextView) findViewById(R.id.icon);
        messageLayout = (findViewById(R.id.msg_layout));
        messageLayout.setOnClickListener(new SessionRetryClickListener(this));
        messageIcon.setTypeface(iconFont);

        // The first load runs only after every view it touches has been bound.
        refreshIfOnline();
        if(android.os.Build.VERSION.SDK_INT >= 19){
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    /**
     * Without a network it shows a toast. It replaces the screen with the offline message only
     * when nothing has been loaded yet (timelineAdapter null), so a timeline already shown stays
     * visible.
     */
    final void refreshIfOnline() {
        if (AppUtils.isNetworkAvailable(this)) {
            fetchTimeline();
        } else {
            AppUtils.showNoInternetToast(this);
            if (timelineAdapter == null) {
                messageLayout.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.no_internet_msg));
                messageIcon.setText(resources.getString(R.string.icon_cloud));
            }
        }
    }

    TextView commentIcon;
    /**
     * The target is named by the package name plus ".activities." plus the class's simple name, so
     * it resolves only while AddPostActivity sits in that package under the application id.
     * Request code 1 makes onActivityResult refresh once a post has been added.
     */
    public void post(View v){
        Intent in = new Intent();
        in.setComponent(new ComponentName(getPackageName(),
                getPackageName()+".activities."+AddPostActivity.class.getSimpleName()));
        in.putExtra(getString(R.string.event_basic), eventInfo);
        in.putExtra(getString(R.string.const_session), sessionId);
        startActivityForResult(in, 1);
        // Analytics logging runs after the activity has started, and any exception it throws is
        // swallowed, so it cannot stop the posting flow.
        try {
            Map<String, String> flurryEventParams = new HashMap<>();
            flurryEventParams.put("Session", sessionId);
            flurryEventParams.put("Event_Id", eventInfo.name);
            FlurryAgent.logEvent(getString(R.string.event_session_comment), flurryEventParams);
        }catch(Exception e){}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 1 turns the spinner on directly, because showLoader does nothing once
            // timelineAdapter exists.
            if (requestCode == 1) {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            } else if (requestCode == 2) {
                // Code 2 reloads the whole timeline only when the returned extras contain a post
                // id; a null intent or a missing key changes nothing.
                if (data == null)
                    return;
                Bundle extra = data.getExtras();
                if (extra != null && extra.containsKey(getString(R.string.post_id))) {
                    fetchTimeline();
                }
            }
        }
    }

    private void fetchTimeline() {
        showLoader();
        // Each call builds a new controller for the event name and session id, and the callback
        // receives both the activity and that controller.
        final SessionCommentsController load =new SessionCommentsController(this, eventInfo.name,sessionId);
        load.setListener(new SessionCommentsCallback(this, load));
        load.load();
    }


    /**
     * Shows the loading spinner while the data is being fetched at initial state.
     */
    private void showLoader() {
        // Only before the first result is shown does it hide the message and post the spinner
        // start; later loads keep the list in place.
        if (timelineAdapter == null) {
            messageLayout.setVisibility(View.GONE);
            swipeRefresh.post(new SessionRefreshRunnable(this));
        }
    }


    /**
     * Hides the loading spinner.
     */
    public final void hideLoader() {
        swipeRefresh.setRefreshing(false);
    }


    @Override
    public final void onRefresh() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (timelineItems == null || timelineItems.isEmpty()) {
                // nothing loaded yet to continue from, so load the whole timeline
                fetchTimeline();
                return;
            }
            // From here on, timelineItems holds at least one item, so reading index 0 below is
            // valid.
            showLoader();

            // Passes the first item's imageUrl with "future". FutureSessionCommentsCallback handles the
            // answer.
            final SessionCommentsController load = new SessionCommentsController(this, eventInfo.name, sessionId, timelineItems.get(0).imageUrl, "future");
            load.setListener(new FutureSessionCommentsCallback(this, load));
            load.load();
        } else {
            // When offline, the spinner started by the pull gesture is stopped at once.
            AppUtils.showNoInternetToast(this);
            hideLoader();
        }
    }
}
