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
import com.drarevex.eventtus.android.loaders.CategoryEventsLoader;
import com.drarevex.eventtus.android.loaders.TrendingEventsLoader;
import com.drarevex.eventtus.android.models.Event2;

import java.util.ArrayList;

/**
 * the fragment that shows the trending events, or the events of one category when it is given a
 * category id. A tap on a row opens the event (EventAdapter).
 */
public final class CategoryFragment extends BaseFragment implements OnRefreshListener {

	static final String CATEGORY_ID = "category-id";

	ListView eventsList;
	Activity activity;
	public EventAdapter adapter = null;
	SwipeRefreshLayout refreshLayout;
	TextView messageText;
	TextView messageIcon;
	View messageLayout;
	c_2 scrollListener;
	String categoryId;

	public CategoryFragment() {
	}

	/**
	 * The id goes into the arguments, so a fragment the system recreates shows the same category.
	 */
	public CategoryFragment(String categoryId) {
		Bundle args = new Bundle();
		args.putString(CATEGORY_ID, categoryId);
		setArguments(args);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		// No category id means the trending events.
		categoryId = getArguments() != null ? getArguments().getString(CATEGORY_ID) : null;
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
				loadEvents();
			}
		});
		messageIcon = (TextView) view.findViewById(R.id.icon);
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		messageIcon.setTypeface(tf);
		scrollListener = new c_2();
		eventsList.setOnScrollListener(scrollListener);
		loadEvents();
		return view;
	}

	/**
	 * swipe refresh
	 */
	@Override
	public final void onRefresh() {
		loadEvents();
	}

	/**
	 * load the trending events, or the category's events, from the server
	 */
	final void loadEvents() {
		if (isAdded()) {
			if (isOnline()) {
				startRefreshing();
				if (categoryId == null) {
					final TrendingEventsLoader loader = new TrendingEventsLoader(activity);
					loader.setListener(new BooleanCallback() {
						@Override
						public void onResult(boolean result) {
							showEvents(result, loader.getTrendingEvents());
						}
					});
					loader.fetchTrending();
				} else {
					final CategoryEventsLoader loader = new CategoryEventsLoader(activity, categoryId);
					loader.setListener(new BooleanCallback() {
						@Override
						public void onResult(boolean result) {
							showEvents(result, loader.getEvents());
						}
					});
					loader.loadEvents();
				}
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
	final void showEvents(boolean result, ArrayList<Event2> events) {
		if (isAdded()) {
			refreshLayout.setRefreshing(false);
			if (result && events != null && events.size() > 0) {
				eventsList.setVisibility(View.VISIBLE);
				adapter = new EventAdapter(activity, scrollListener, events);
				eventsList.setAdapter(adapter);
			} else if (adapter == null) {
				messageLayout.setVisibility(View.VISIBLE);
				if (result) {
					messageText.setText(getString(R.string.no_events_msg));
					messageIcon.setText(getResources().getString(R.string.icon_calendar));
				} else {
					messageIcon.setText(getResources().getString(R.string.icon_frown));
					messageText.setText(getString(R.string.problem_msg));
				}
			}
		}
	}

	/**
	 * Hides the message before every load; showEvents shows it again only when nothing can be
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
