/*
 * Hosts an event's feed as three tabs (all items, posts and polls), each a fragment in a ViewPager
 * that TabPagerAdapter ties to a TabHost. Changing tabs moves the pager to the same index and
 * recolours the tab indicators. The post and poll actions open composer activities with request
 * code 1, and a successful result reloads whichever fragments are visible. onAttachFragment keeps
 * the fragment fields pointing at the attached instances, so the reload methods reach the
 * fragments on screen.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.TabPagerAdapter;
import com.drarevex.eventtus.android.fragments.EventTimelineFragment;
import com.drarevex.eventtus.android.fragments.TimelinePollsFragment;
import com.drarevex.eventtus.android.fragments.TimelinePostsFragment;
import com.drarevex.eventtus.android.models.Event2;

public class EventTimelineActivityNew extends KitkatStatusBarActivity implements TabHost.OnTabChangeListener {

    Event2 event;

    TabHost tabHost;
    ViewPager pager;
    TabPagerAdapter pagerAdapter;

    EventTimelineFragment allFragment;
    TimelinePostsFragment postsFragment;
    TimelinePollsFragment pollsFragment;

    RelativeLayout rootLayout;

    Typeface iconFont;
    TextView commentIcon;
    TextView pollIcon;

    /**
     * Tags are the upper-cased tab titles. createTabIndicator shows the tag as the title, and
     * onTabChanged compares against these strings to choose the highlight.
     */
    String allTabTag;
    String postsTabTag;
    String pollsTabTag;

    /**
     * Title colours for the selected tab and for the two others.
     */
    int activeColor, inactiveColor;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            rootLayout.setLayoutParams(contentLayoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setElevation(0f);

        inactiveColor = resources.getColor(R.color.tab_inactive);
        activeColor = resources.getColor(R.color.white);

        allTabTag = getString(R.string.all).toUpperCase();
        postsTabTag = getString(R.string.posts).toUpperCase();
        pollsTabTag = getString(R.string.polls).toUpperCase();

        // Icon font from assets, applied to the comment and poll icon views.
        iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        // Get event basic info
        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));

        setContentView(R.layout.timeline_fragment_tabs_pager);

        rootLayout = (RelativeLayout) findViewById(R.id.parent);

        commentIcon = (TextView) findViewById(R.id.icon_comment);
        pollIcon = (TextView) findViewById(R.id.icon_poll);

        commentIcon.setTypeface(iconFont);
        pollIcon.setTypeface(iconFont);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before tabs are added, because this TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();

        // Initialize a TabPager
        pager = (ViewPager) findViewById(R.id.pager);

        pagerAdapter = new TabPagerAdapter(this, tabHost, pager);

        // Only each fragment's class is handed to the pager adapter. These instances keep the
        // fields non-null until onAttachFragment replaces them with attached instances of the same
        // classes; an unattached fragment reports isVisible as false.
        if (allFragment == null)
            allFragment = new EventTimelineFragment();
        if (postsFragment == null)
            postsFragment = new TimelinePostsFragment();
        if (pollsFragment == null)
            pollsFragment = new TimelinePollsFragment();

        // highlightTab and onTabChanged treat these three tabs, in this order, as indexes 0, 1 and
        // 2.
        TabHost.TabSpec allSpec = tabHost.newTabSpec(allTabTag);
        pagerAdapter.addTab(createTabIndicator(allSpec), allFragment.getClass());

        TabHost.TabSpec postsSpec = tabHost.newTabSpec(postsTabTag);
        pagerAdapter.addTab(createTabIndicator(postsSpec), postsFragment.getClass());

        TabHost.TabSpec pollsSpec = tabHost.newTabSpec(pollsTabTag);
        pagerAdapter.addTab(createTabIndicator(pollsSpec), pollsFragment.getClass());

        // Marks tab 0, all, as active before any tab change has fired.
        highlightTab(1, 0, 2);
        tabHost.setOnTabChangedListener(this);
        tabHost.getTabWidget().setDividerDrawable(null);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.feed));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            rootLayout.setLayoutParams(contentLayoutParams);
    }

    public void post(View target) {
        Intent i = new Intent();
        // The component is the package name plus ".activities." plus the simple class name, so it
        // resolves to AddPostActivity in this app's activities package; poll builds
        // AddPollActivity the same way.
        i.setComponent(new ComponentName(getPackageName(),
                getPackageName() + ".activities."
                        + AddPostActivity.class.getSimpleName()));
        i.putExtra(getString(R.string.event_basic), event);
        // Both composers use request code 1, so onActivityResult handles their results alike.
        startActivityForResult(i, 1);
    }

    public void poll(View target) {
        Intent i = new Intent();
        i.setComponent(new ComponentName(getPackageName(),
                getPackageName() + ".activities."
                        + AddPollActivity.class.getSimpleName()));
        i.putExtra(getString(R.string.event_basic), event);
        startActivityForResult(i, 1);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // Matching is by simple class name. Whenever one of the three fragment classes attaches,
        // its field is pointed at that instance, replacing the one made in onCreate.
        String fragmentClass = fragment.getClass().getSimpleName();

        if (fragmentClass.equals("EventTimelineFragment"))

            allFragment = (EventTimelineFragment) fragment;
        else if (fragmentClass.equals("TimelinePostsFragment"))

            postsFragment = (TimelinePostsFragment) fragment;

        else if (fragmentClass.equals("TimelinePollsFragment"))

            pollsFragment = (TimelinePollsFragment) fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results from the composers trigger a reload. It passes true, whereas
        // reloadShownFragments passes false.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (allFragment.isVisible())
                allFragment.refreshOrLoad(true);
            if (postsFragment.isVisible())
                postsFragment.reload(true);
            if (pollsFragment.isVisible())
                pollsFragment.reload(true);
        }
    }

    private TabHost.TabSpec createTabIndicator(TabHost.TabSpec ts) {
        // Inflated without a parent because the TabHost adopts the view as the tab's indicator.
        View indicatorView = LayoutInflater.from(
                EventTimelineActivityNew.this).inflate(
                R.layout.timeline_tabs_indicator, null);
        TextView tvTitle = (TextView) indicatorView
                .findViewById(R.id.tab_title);
        tvTitle.setText(ts.getTag());

        return ts.setIndicator(indicatorView);
    }

    /**
     * first and last are simply the two inactive tabs, in any order. For example, selecting polls
     * calls highlightTab(0, 2, 1), which hides the lines of tabs 0 and 1 and shows tab 2's.
     * Returns early if the widget has no child at first, as before tabs exist.
     */
    private void highlightTab(int first, int active, int last) {
        View firstChild = tabHost.getTabWidget().getChildTabViewAt(first);

        if (firstChild == null)
            return;

        View firstIndicator = firstChild.findViewById(R.id.indic_line);
        firstIndicator.setVisibility(View.GONE);

        TextView firstTitle = (TextView) firstChild.findViewById(R.id.tab_title);
        firstTitle.setTextColor(inactiveColor);

        View activeChild = tabHost.getTabWidget().getChildTabViewAt(active);
        View activeIndicator = activeChild.findViewById(R.id.indic_line);
        activeIndicator.setVisibility(View.VISIBLE);

        TextView activeTitle = (TextView) activeChild.findViewById(R.id.tab_title);
        activeTitle.setTextColor(activeColor);

        View lastChild = tabHost.getTabWidget().getChildTabViewAt(last);
        View lastIndicator = lastChild.findViewById(R.id.indic_line);
        lastIndicator.setVisibility(View.GONE);

        TextView lastTitle = (TextView) lastChild.findViewById(R.id.tab_title);
        lastTitle.setTextColor(inactiveColor);
    }

    @Override
    public void onTabChanged(String tabId) {
        int pos = tabHost.getCurrentTab();
        // Keeps the pager's page in step with the selected tab index.
        pager.setCurrentItem(pos);

        if (tabId.equals(allTabTag))
            highlightTab(1, 0, 2);

        else if (tabId.equals(postsTabTag))
            highlightTab(0, 1, 2);

        else if (tabId.equals(pollsTabTag))
            highlightTab(0, 2, 1);
    }

    // the shown fragments load their whole list again
    public final void reloadShownFragments() {
        if (allFragment.isVisible())
            allFragment.refreshOrLoad(false);
        if (postsFragment.isVisible())
            postsFragment.reload(false);
        if (pollsFragment.isVisible())
            pollsFragment.reload(false);
    }

    // a post deleted in one tab is gone from the others too: the tabs shown load again
    public final void onPostDeleted() {
        reloadShownFragments();
    }
}
