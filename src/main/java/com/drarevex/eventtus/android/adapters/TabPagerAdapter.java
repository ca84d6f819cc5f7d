/*
 * Keeps a TabHost and a ViewPager in step by backing the pager with one fragment page per tab.
 * Building the adapter installs it as the pager's adapter and its page-change listener. Each
 * addTab call appends to both the tab list and the TabHost in the same order, so a pager position
 * always equals a tab index.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.drarevex.eventtus.android.fragments.BaseFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Helper class that connects a ViewPager with a TabHost. Each tab gets a
 * dummy view as its content and a fragment page in the ViewPager; when a page
 * is selected, the matching tab is selected as well.
 */
public final class TabPagerAdapter extends BaseFragmentPagerAdapter implements
        ViewPager.OnPageChangeListener {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost,
                           ViewPager pager) {

        super(activity.getSupportFragmentManager());
        context = activity;
        this.tabHost = tabHost;
        viewPager = pager;
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }


    public final void addTab(TabHost.TabSpec tabSpec, Class<?> clss) {
        // The tab's own content comes from DummyTabFactory, and the page the user sees is the
        // fragment returned by getItem.
        tabSpec.setContent(new DummyTabFactory(context));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, clss);
        tabs.add(info);
        tabHost.addTab(tabSpec);
        // Tells the pager that getCount has grown so it can create the new page.
        notifyDataSetChanged();
    }


    @Override
    public final int getCount() {
        return tabs.size();
    }

    @Override
    public final Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // A new fragment is built from the class name each time the pager asks for a page, and its
        // arguments are null because TabInfo sets them that way.
        return Fragment.instantiate(context, info.fragmentClass.getName(),
                info.arguments);
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    @Override
    public final void onPageSelected(int position) {
        TabWidget widget = tabHost.getTabWidget();
        // Blocking descendant focus during the switch stops setCurrentTab from pulling focus onto
        // the tab widget; the previous setting is restored afterwards.
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);

    }
}
