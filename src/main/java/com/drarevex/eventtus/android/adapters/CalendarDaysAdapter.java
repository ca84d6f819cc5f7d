package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.b.a.c_2;
import com.drarevex.eventtus.android.models.EventGroup;
import com.drarevex.eventtus.android.utils.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The calendar's days as pages, each a list of that day's events (EventAdapter rows). Page titles
 * are "name-day-month", e.g. "Wed-16-Dec", the form CalenderTabStrip splits into its three labels.
 */
public final class CalendarDaysAdapter extends PagerAdapter {

	private final Activity activity;
	private final ArrayList<EventGroup> days;
	private final SimpleDateFormat titleFormat = new SimpleDateFormat("EEE-d-MMM", Locale.US);

	public CalendarDaysAdapter(Activity activity, ArrayList<EventGroup> days) {
		this.activity = activity;
		this.days = days;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	/**
	 * The day's date ("yyyy-MM-dd") as "name-day-month".
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		try {
			return titleFormat.format(new DateFormat().parse(days.get(position).name));
		} catch (ParseException e) {
			return days.get(position).name;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ListView list = new ListView(activity);
		// lets the swipe refresh around the pager wait until the list is scrolled to its top
		ViewCompat.setNestedScrollingEnabled(list, true);
		c_2 scrollListener = new c_2();
		list.setOnScrollListener(scrollListener);
		list.setAdapter(new EventAdapter(activity, scrollListener, days.get(position).events));
		container.addView(list);
		return list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
