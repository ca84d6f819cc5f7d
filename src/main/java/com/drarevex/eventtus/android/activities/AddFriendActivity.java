/*
 * Ties the four tabs of a TabHost one-to-one to ViewPager pages through TabPagerAdapter, and
 * repaints the custom tab indicators whenever the current tab changes. Tab selection moves the
 * pager by index, so tabs must be added in the same order as their pages. From API 19 on, the tab
 * host takes the base activity's contentLayoutParams at creation and again after each
 * configuration change. Fragment references caught on attach let login results reach the Facebook
 * and Twitter pages.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.TabPagerAdapter;
import com.drarevex.eventtus.android.fragments.FacebookFriendsFragment;
import com.drarevex.eventtus.android.fragments.InviteFragment;
import com.drarevex.eventtus.android.fragments.SearchPeopleFragment;
import com.drarevex.eventtus.android.fragments.TwitterFriendsFragment;

/**
 * Find and invite friends, opened from MyProfileActivity's add-friend icon: four tabs, searching
 * people, Facebook friends, Twitter friends and inviting by email or SMS, each a fragment page.
 */
public class AddFriendActivity extends KitkatStatusBarActivity implements TabHost.OnTabChangeListener {

    ViewPager viewPager;
    TabHost tabHost;
    TabPagerAdapter tabsAdapter;
    FacebookFriendsFragment facebookFragment;
    TwitterFriendsFragment twitterFragment;

    /**
     * Title colors for updateTabIndicators, read in onCreate before its first call: white for the
     * active tab, tab_inactive for the rest.
     */
    int inactiveTabColor, activeTabColor;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Kept to hand them the Facebook and Twitter login results.
        if (fragment.getClass().equals(FacebookFriendsFragment.class))
            facebookFragment = (FacebookFriendsFragment) fragment;
        // Both checks match the exact class, so a subclass of either fragment would not be kept;
        // until a fragment attaches, its field stays null, which onActivityResult checks.
        if (fragment.getClass().equals(TwitterFriendsFragment.class))
            twitterFragment = (TwitterFriendsFragment) fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the layout params after a configuration change so the tab host keeps the
        // base's content placement on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19)
            tabHost.setLayoutParams(contentLayoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inactiveTabColor = resources.getColor(R.color.tab_inactive);
        activeTabColor = resources.getColor(R.color.white);
        setContentView(R.layout.main_fragment_tabs_pager);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is needed before adding tabs to a TabHost found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabsAdapter = new TabPagerAdapter(this, tabHost, viewPager);

        // Tab index and page index match because tabs and pages are added together.
        tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(getString(R.string.people))), SearchPeopleFragment.class);
        tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(getString(R.string.facebook))), FacebookFriendsFragment.class);
        tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(getString(R.string.twitter))), TwitterFriendsFragment.class);
        tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(getString(R.string.invite))), InviteFragment.class);
        // The host starts on tab 0, so the first tab is drawn active before any tab change
        // arrives.
        updateTabIndicators(0);

        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.find_friends));
        if (Build.VERSION.SDK_INT >= 19)
            tabHost.setLayoutParams(contentLayoutParams);
    }

    /**
     * Draws the tab at activeIndex as active and the others as inactive.
     */
    private void updateTabIndicators(int activeIndex) {
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            View tab = tabHost.getTabWidget().getChildTabViewAt(i);
            // For activeIndex 2, tab 2 shows its indicator line and white title; tabs 0, 1 and 3
            // hide the line with GONE and take the inactive color.
            tab.findViewById(R.id.indic_line).setVisibility(i == activeIndex ? View.VISIBLE : View.GONE);
            ((TextView) tab.findViewById(R.id.tab_title)).setTextColor(i == activeIndex ? activeTabColor : inactiveTabColor);
        }
    }

    private TabHost.TabSpec createTabIndicator(TabHost.TabSpec spec) {
        // The tag given to newTabSpec is the localized tab name, so it also serves as the visible
        // title.
        View tab = LayoutInflater.from(this).inflate(R.layout.timeline_tabs_indicator, null);
        ((TextView) tab.findViewById(R.id.tab_title)).setText(spec.getTag());
        return spec.setIndicator(tab);
    }

    @Override
    public void onTabChanged(String tabId) {
        // The index is read from the host rather than taken from tabId, which holds the localized
        // label.
        int pos = tabHost.getCurrentTab();
        viewPager.setCurrentItem(pos);
        updateTabIndicators(pos);
    }

    /**
     * The Facebook and Twitter logins are started on this activity, so their results arrive here
     * and are handed to the two fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookFragment != null && facebookFragment.facebookClient != null)
            facebookFragment.facebookClient.handleActivityResult(requestCode, resultCode, data);
        // Every result goes to both fragments whatever its request code; the Facebook client is
        // skipped until the fragment has created it.
        if (twitterFragment != null)
            twitterFragment.onActivityResult(requestCode, resultCode, data);
    }
}
