package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.c_2;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.EventAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.CalendarRequest;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventGroup;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * the calendar tab: the events of the coming days, day by day. An event that spans several days
 * is listed once, on its first day. A tap on a row opens the event (EventAdapter).
 */
public final class CalendarFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * How many days, from today, the calendar asks for.
	 */
	static final int CALENDAR_DAYS = 7;

	ListView eventsList;
	Activity activity;
	public EventAdapter adapter = null;
	SwipeRefreshLayout refreshLayout;
	TextView messageText;
	TextView messageIcon;
	View messageLayout;
	c_2 scrollListener;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		View view = LayoutInflater.from(activity).inflate(R.layout.home_fragment, null);
		eventsList = (ListView) view.findViewById(R.id.list);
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
		scrollListener = new c_2();
		eventsList.setOnScrollListener(scrollListener);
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
			ArrayList<Event2> events = new ArrayList<Event2>();
			if (result && days != null) {
				// Event2.name holds the event id.
				HashSet<String> listed = new HashSet<String>();
				for (EventGroup day : days) {
					for (Event2 event : day.events) {
						if (listed.add(event.name))
							events.add(event);
					}
				}
			}
			if (events.size() > 0) {
				eventsList.setVisibility(View.VISIBLE);
				adapter = new EventAdapter(activity, scrollListener, events);
				eventsList.setAdapter(adapter);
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
