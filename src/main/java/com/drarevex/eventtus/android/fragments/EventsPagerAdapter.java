/*
 * Feeds a view pager one featured-event page per list entry, creating each page fragment on demand
 * from the event at that position.
 */
package com.drarevex.eventtus.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drarevex.eventtus.android.models.Event2;

import java.util.ArrayList;

final class EventsPagerAdapter extends FragmentStatePagerAdapter
{
	private int count;
	ArrayList<Event2> events;

	public EventsPagerAdapter(FragmentManager fragmentManager, ArrayList<Event2> events)
	{
		super(fragmentManager);
		this.events = events;
		// The size is captured once here, so later changes to the list do not change the page
		// count.
		this.count = events.size();
	}

	@Override
	public final Fragment getItem(int posn)
	{
		return FeaturedEventFragment.newInstance(events.get(posn));
	}

	@Override
	public final int getCount()
	{
		return count;
	}
}
