/*
 * Runs as an activity that shows a home feed list with pull to refresh and two list headers: a
 * pager of featured events and a banner for one randomly picked event happening now. onCreate
 * loads the current user, wires the views, starts loadData and, when the network is up, fetches
 * the happening-now events once. loadData chains two loaders: the featured-events callback starts
 * the user feed fetch and then fills the pager, and the feed callback sets the list adapter or
 * shows a message and stops the refresh spinner. The flags contentLoaded, headerAdded and
 * happeningAdded are shared across reloads so retries and swipes never add a header twice and only
 * the first success enables swiping.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;
import com.drarevex.eventtus.android.activities.TrackedFragmentActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.adapters.ActivityFeedAdapter;
import com.drarevex.eventtus.android.loaders.FeaturedEventsLoader;
import com.drarevex.eventtus.android.loaders.HappeningNowLoader;
import com.drarevex.eventtus.android.loaders.UserFeedLoader;
import com.drarevex.eventtus.android.models.BaseItem;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.widget.CustomSwipeToRefresh;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.Random;

public class HomeFragment extends TrackedFragmentActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until a feed loads with items; loadData shows the spinner and the feed callback shows
     * the error message only while it is null.
     */
    ActivityFeedAdapter feedAdapter = null;

    /**
     * Loaded from the application in onCreate; its id keys every feed request.
     */
    public User dataManager;
    /**
     * Set once after the first successful feed load; afterwards failed or offline reloads leave
     * the existing content and show no message.
     */
    boolean contentLoaded = false;
    TextView messageText;
    View messageLayout;
    TextView messageIcon;
    ListView listView;
    CustomSwipeToRefresh swipeRefresh;
    View headerView;
    View happeningNowView;
    View happeningLayout;

    /**
     * Each header view is added to the list at most once, guarded by these flags across every
     * reload.
     */
    boolean headerAdded;
    boolean happeningAdded;

    com.b.a.c_2 scrollListener;

    ArrayList<BaseItem> feedItems;
    ArrayList<Event2> happeningEvents;

    // Top View Pager.
    EventsPagerAdapter eventsPagerAdapter;
    ViewPager viewPager;
    PageIndicator pageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dataManager = ((EventtusApplication) getApplication()).loadCurrentUser();

        setContentView(R.layout.home_fragment);

        messageText = (TextView) findViewById(R.id.Text);
        messageLayout = findViewById(R.id.msg_layout);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        messageIcon = (TextView) findViewById(R.id.icon);
        Typeface fonti = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        messageIcon.setTypeface(fonti);

        // Activity Feed.
        listView = (ListView) findViewById(R.id.list);

        swipeRefresh = (CustomSwipeToRefresh) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefresh.setOnRefreshListener(this);

        // Both header views are inflated once here without a parent and reused by every reload.
        headerView = LayoutInflater.from(this).inflate(R.layout.feedslist_header, null);

        happeningNowView = LayoutInflater.from(this).inflate(R.layout.event_happening_now, null);
        happeningLayout = happeningNowView.findViewById(R.id.happening_layout);
        // Hidden until a happening-now event has been picked and bound.
        happeningLayout.setVisibility(View.GONE);

        // On API 14 and later the list gets this scroll listener; otherwise the field stays null
        // and null is what the feed adapter receives.
        if (Build.VERSION.SDK_INT >= 14) {
            // ICS
            scrollListener = new com.b.a.c_2();
            listView.setOnScrollListener(scrollListener);
        }

        viewPager = (ViewPager) headerView.findViewById(R.id.pager);

        final GestureDetector detector = new GestureDetector(this, new HomeGestureListener(this));
        // Each touch asks the list not to intercept, so horizontal swipes stay with the pager; the
        // detector's return value decides whether the touch is consumed.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                return detector.onTouchEvent(motionEvent);
            }
        });

        pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);

        if (happeningEvents != null && happeningEvents.size() > 0 && !isFinishing()) {
            listView.addHeaderView(headerView);
            viewPager.setAdapter(eventsPagerAdapter);
            pageIndicator.setViewPager(viewPager);
        }

        loadData();

        // The happening-now fetch runs only here, when the network is up at creation; loadData and
        // pull to refresh never repeat it.
        if (AppUtils.isNetworkAvailable(this)) {
            final HappeningNowLoader happeningLoader = new HappeningNowLoader(this);
            happeningLoader.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean loaded) {
                    if (loaded) {
                        ArrayList<Event2> events = happeningLoader.getEvents();
                        if (events != null && events.size() > 0) {
                            // nextInt(n) returns 0 to n-1, so with four events the index is 0, 1,
                            // 2 or 3.
                            Random rand = new Random();
                            int index = rand.nextInt(events.size());
                            if (index >= events.size()) index = 0;
                            final Event2 event = events.get(index);
                            ImageView image = (ImageView) happeningNowView.findViewById(R.id.event_image);
                            TextView name = (TextView) happeningNowView.findViewById(R.id.event_name);
                            TextView icon = (TextView) happeningNowView.findViewById(R.id.close_icon);
                            ImageLoader loader = ImageLoader.getInstance();
                            // Images get rounded corners of the padding_2 size, memory and disk
                            // caching, exact stretched scaling, a placeholder while loading, EXIF
                            // handling and RGB_565 bitmaps at two bytes per pixel.
                            DisplayImageOptions.Builder bld = new DisplayImageOptions.Builder();
                            bld.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.padding_2)));
                            bld.cacheInMemory(true);
                            bld.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
                            DisplayImageOptions.Builder optionsBuilder = bld.cacheOnDisk(true);
                            optionsBuilder.showImageOnLoading(R.drawable.rounded_background);
                            optionsBuilder.considerExifParams(true);
                            DisplayImageOptions options = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
                            loader.displayImage(event.website, image, options);
                            // The event's id is set in bold and followed by the happening_now
                            // string, then rendered as HTML.
                            String happening = "<b>" + event.id + "</b>" + getString(R.string.happening_now);
                            name.setText(Html.fromHtml(happening));
                            final Typeface fonti = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
                            icon.setTypeface(fonti);
                            // The close icon only hides the banner; a tap anywhere else on the
                            // banner opens the event's details.
                            icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    happeningLayout.setVisibility(View.GONE);
                                }
                            });
                            happeningLayout.setVisibility(View.VISIBLE);
                            happeningLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent eventPage = new Intent(HomeFragment.this, EventDetailsActivity.class);
                                    eventPage.putExtra(getString(R.string.event_basic), event);
                                    startActivity(eventPage);
                                }
                            });
                        }
                    }
                }
            });
            happeningLoader.loadEvents();
        }

        super.onCreate(savedInstanceState);
    }

    void loadData() {
        if (AppUtils.isNetworkAvailable(this)) {
            // A new load clears any earlier message until the first content has arrived.
            if (!contentLoaded) {
                hideMessage();
            }

            if (feedAdapter == null) {
                // Posted so the spinner is turned on after the view has been laid out; it runs
                // only while no feed is shown, so a pull gesture keeps its own spinner.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
            }

            // The feed fetch starts inside this callback, so the feed request always follows the
            // featured request whether or not that succeeded.
            final FeaturedEventsLoader featuredLoader = new FeaturedEventsLoader(this);
            featuredLoader.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean success) {
                    final UserFeedLoader feedLoader = new UserFeedLoader(HomeFragment.this, dataManager.id);
                    feedLoader.setListener(new BooleanCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // Success with an empty feed shows the edit-interests message; a
                            // failure shows the problem message only when no feed is on screen, so
                            // an older feed stays visible.
                            if (success) {
                                if (!contentLoaded) {
                                    swipeRefresh.setEnabled(true);
                                    contentLoaded = true;
                                }

                                if (!happeningAdded) {
                                    listView.addHeaderView(happeningNowView);
                                    happeningAdded = true;
                                }

                                feedItems = feedLoader.feed;
                                if (feedItems != null && feedItems.size() > 0) {
                                    hideMessage();
                                    // The last item and event ids are passed to the adapter as
                                    // strings, e.g. 42 becomes "42".
                                    String lastU = "" + feedLoader.lastItemId;
                                    String lastE = "" + feedLoader.lastEventId;
                                    // Each successful load builds a new adapter that replaces the
                                    // list's contents.
                                    feedAdapter = new ActivityFeedAdapter(HomeFragment.this, scrollListener, feedItems, lastU, lastE, "feed", false);
                                    listView.setAdapter(feedAdapter);
                                } else {
                                    messageLayout.setVisibility(View.VISIBLE);
                                    messageIcon.setText(getResources().getString(R.string.icon_frown));
                                    messageText.setText(getString(R.string.edit_interests_city));
                                }
                            } else if (feedAdapter == null) {
                                messageLayout.setVisibility(View.VISIBLE);
                                messageIcon.setText(getResources().getString(R.string.icon_frown));
                                messageText.setText(getString(R.string.problem_msg));
                            }

                            // Runs after both success and failure, so a pull gesture's spinner
                            // always stops once the feed answers.
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                    feedLoader.fetchFeed();

                    // Featured events fill the pager only on success; a failure leaves any earlier
                    // pager as it was.
                    if (success) {
                        happeningEvents = featuredLoader.events;
                        if (happeningEvents != null && happeningEvents.size() > 0) {
                            if (!headerAdded) {
                                listView.addHeaderView(headerView);
                                headerAdded = true;
                            }

                            // A new pager adapter over the featured events is built on every
                            // successful load.
                            eventsPagerAdapter = new EventsPagerAdapter(getSupportFragmentManager(), happeningEvents);

                            // The adapter is not attached once the activity is finishing, since
                            // the callback can arrive after that.
                            if (!isFinishing()) {
                                viewPager.setAdapter(eventsPagerAdapter);
                                pageIndicator.setViewPager(viewPager);
                                viewPager.setCurrentItem(0);
                            }
                        }
                    }
                }
            });
            featuredLoader.loadEvents();
        } else {
            // Offline, the spinner the pull gesture started stops. With nothing shown it also gives
            // the no-internet message.
            swipeRefresh.setRefreshing(false);
            if (!contentLoaded) {
                messageLayout.setVisibility(View.VISIBLE);
                messageText.setText(getString(R.string.no_internet_msg));
                messageIcon.setText(getResources().getString(R.string.icon_cloud));
            }
        }
    }

    void hideMessage() {
        messageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
