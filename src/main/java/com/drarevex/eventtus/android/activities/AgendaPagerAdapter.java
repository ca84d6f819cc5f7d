package com.drarevex.eventtus.android.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;

import com.drarevex.eventtus.android.fragments.AgendaDayFragment;
import com.drarevex.eventtus.android.models.AgendaDay;

import java.util.ArrayList;

/**
 * One AgendaDayFragment page per agenda day, titled with the HTML day titles. The pages keep the
 * FragmentPagerAdapter tags ("android:switcher:" + pager id + ":" + index) the agenda screen finds
 * them by.
 */
public class AgendaPagerAdapter extends FragmentPagerAdapter {

    final AgendaUsingTabStrip activity;
    final String[] titles;
    public ArrayList<AgendaDay> items;

    public AgendaPagerAdapter(AgendaUsingTabStrip activity, FragmentManager fm, String[] titles, ArrayList<AgendaDay> items) {
        super(fm);
        this.activity = activity;
        this.titles = titles;
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return AgendaDayFragment.newInstance(position, items.get(position).sessions, activity.event);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Html.fromHtml(titles[position]);
    }

    /**
     * Every page counts as changed, so notifyDataSetChanged redraws the pages after a reload.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
