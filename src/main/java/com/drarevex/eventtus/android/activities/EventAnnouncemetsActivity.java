/*
 * Shows the announcements of one event and reloads them on pull-to-refresh. onCreate sets up the
 * views and calls loadAnnouncements, and onRefresh calls the same method. That method checks
 * connectivity, shows the spinner and runs an EventAnnouncementsLoader. The loader's callback
 * stops the spinner and then either installs a new AnnouncementAdapter or shows an empty-state
 * message. The adapter field decides whether a message may appear: one is shown only while no
 * adapter has been set, so a list that loaded once stays on screen after a later empty or offline
 * refresh.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.AnnouncementAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EventAnnouncementsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public class EventAnnouncemetsActivity extends KitkatStatusBarActivity implements OnRefreshListener {
    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    ArrayList<Post> announcements;
    TextView messageText, iconText;
    View messageLayout;
    /**
     * Stays null until a load returns a non-empty list; loadAnnouncements treats null as "nothing
     * on screen yet" and only then shows the empty or no-internet message.
     */
    AnnouncementAdapter adapter;
    Event2 event;
    FrameLayout parentLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // contentLayoutParams comes from KitkatStatusBarActivity; on API 19 and up it is applied
        // again after every configuration change, as at the end of onCreate.
        if (Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.announcements));

        // The event arrives as a Serializable extra under the event_basic key; its name field is
        // what the loader is given, so a missing extra fails on event.name at the first load.
        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));

        setContentView(R.layout.home_fragment);
        parentLayout = (FrameLayout) findViewById(R.id.parent);

        listView = (ListView) findViewById(R.id.list);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);

        messageText = (TextView) findViewById(R.id.Text);
        messageLayout = findViewById(R.id.msg_layout);
        iconText = (TextView) findViewById(R.id.icon);

        // The font supplies the glyphs that the icon strings set into iconText below draw.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(font);

        loadAnnouncements();

        if (Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    private void loadAnnouncements() {
        if (AppUtils.isNetworkAvailable(this)) {
            hideMessage();

            // setRefreshing(true) is queued on the view's message queue rather than called
            // directly, so it runs after the current call returns (from onCreate, after the layout
            // is set up).
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });

            final EventAnnouncementsLoader announcementsTask = new EventAnnouncementsLoader(this, event.name);
            announcementsTask.setCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    swipeRefresh.setRefreshing(false);

                    if (result) {
                        announcements = announcementsTask.announcements;
                        // A successful reply with a null or empty list falls to the else branch
                        // and leaves any list already shown untouched.
                        if (announcements != null && announcements.size() > 0) {
                            hideMessage();
                            adapter = new AnnouncementAdapter(EventAnnouncemetsActivity.this, announcements, event);
                            listView.setAdapter(adapter);
                        } else {
                            if (adapter == null) {
                                //show empty message when nothing has been loaded yet
                                messageLayout.setVisibility(View.VISIBLE);
                                messageText.setText(getString(R.string.empty_announcememts_msg));
                                iconText.setText(getResources().getString(R.string.icon_bullhorn));
                            }
                        }
                    }
                }
            });
            announcementsTask.fetch();
        } else {
            // Offline, nothing is fetched: a toast is always shown, and the message only when no
            // adapter exists yet.
            AppUtils.showNoInternetToast(EventAnnouncemetsActivity.this);

            if (adapter == null) {
                //show no internet message when nothing has been loaded yet
                messageLayout.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.no_internet_msg));
                iconText.setText(getResources().getString(R.string.icon_cloud));
            }
            // Called directly because this branch posts no spinner; it also ends a pull gesture
            // that started this load.
            swipeRefresh.setRefreshing(false);
        }
    }

    final void hideMessage() {
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onRefresh() {
        // A pull gesture repeats the full load, including the connectivity check.
        loadAnnouncements();
    }

}
