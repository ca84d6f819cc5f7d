package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.CalendarDaysAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.CalendarRequest;
import com.drarevex.eventtus.android.models.EventGroup;
import com.drarevex.eventtus.android.widget.CalenderTabStrip;

import java.util.ArrayList;

/**
 * the calendar tab: the events of the coming days, day by day: a strip of the days
 * (CalenderTabStrip) over a page a day (CalendarDaysAdapter). A tap on a row opens the event
 * (EventAdapter).
 */
public final class CalendarFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * How many days, from today, the calendar asks for.
	 */
	static final int CALENDAR_DAYS = 7;

	ViewPager daysPager;
	CalenderTabStrip daysStrip;
	Activity activity;
	public CalendarDaysAdapter adapter = null;
	SwipeRefreshLayout refreshLayout;
	TextView messageText;
	TextView messageIcon;
	View messageLayout;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		View view = LayoutInflater.from(activity).inflate(R.layout.calendar_fragment, null);
		daysPager = (ViewPager) view.findViewById(R.id.days_pager);
		daysStrip = (CalenderTabStrip) view.findViewById(R.id.days_strip);
		daysStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_15));
		daysStrip.setTextViewSize(getResources().getDimensionPixelSize(R.dimen.width_70));
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		refreshLayout.setOnRefreshListener(this);
		messageText = (TextView) view.findViewById(R.id.Text);
		messageLayout = view.findViewById(R.id.msg_layout);
		// Tapping the message layout retries the load.
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCalendar();
			}
		});
		messageIcon = (TextView) view.findViewById(R.id.icon);
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		messageIcon.setTypeface(tf);
		loadCalendar();
		return view;
	}

	/**
	 * swipe refresh
	 */
	@Override
	public final void onRefresh() {
		loadCalendar();
	}

	/**
	 * load the calendar days from the server
	 */
	final void loadCalendar() {
		if (isAdded()) {
			if (isOnline()) {
				startRefreshing();
				final CalendarRequest request = new CalendarRequest(activity, CALENDAR_DAYS);
				request.setListener(new BooleanCallback() {
					@Override
					public void onResult(boolean result) {
						showCalendar(result, request.calendarDays);
					}
				});
				request.enqueueCalendar();
			} else {
				// Offline, the message appears only when no list was loaded before.
				if (adapter == null) {
					messageLayout.setVisibility(View.VISIBLE);
					messageText.setText(getString(R.string.no_internet_msg));
					messageIcon.setText(getResources().getString(R.string.icon_cloud));
				}
				refreshLayout.setRefreshing(false);
			}
		}
	}

	/**
	 * Results for a detached fragment are ignored. An empty or failed load keeps an earlier list.
	 */
	final void showCalendar(boolean result, ArrayList<EventGroup> days) {
		if (isAdded()) {
			refreshLayout.setRefreshing(false);
			int events = 0;
			if (result && days != null) {
				for (EventGroup day : days) {
					events += day.events.size();
				}
			}
			if (events > 0) {
				adapter = new CalendarDaysAdapter(activity, days);
				daysPager.setAdapter(adapter);
				daysStrip.setViewPager(daysPager);
				// a new adapter starts on the first day
				daysStrip.setSelc(daysPager.getCurrentItem());
			} else if (adapter == null) {
				messageLayout.setVisibility(View.VISIBLE);
				if (result) {
					messageText.setText(getString(R.string.no_events_msg));
					messageIcon.setText(getResources().getString(R.string.icon_calendar_empty));
				} else {
					messageIcon.setText(getResources().getString(R.string.icon_frown));
					messageText.setText(getString(R.string.problem_msg));
				}
			}
		}
	}

	/**
	 * Hides the message before every load; showCalendar shows it again only when nothing can be
	 * listed.
	 */
	private void startRefreshing() {
		messageLayout.setVisibility(View.GONE);
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
			}
		});
	}

}
