/*
 * Shows recommended events in a swipe-refreshable list, with a tappable message area for offline,
 * empty and error states. loadRecommended is the single entry point for the first load, swipe
 * refresh and retry taps. Online, it starts a RecommendedEventsLoader whose
 * RecommendedLoadCallback fills either the list or the message. Offline, it shows the no-internet
 * message only while no adapter is set. The adapter field stays null until a non-empty result
 * arrives, and both this class and the callback use that to keep an existing list on screen rather
 * than replace it with a message.
 */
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
import com.drarevex.eventtus.android.activities.MainActivity;
import com.drarevex.eventtus.android.adapters.EventListAdapter;
import com.drarevex.eventtus.android.loaders.RecommendedEventsLoader;

/**
 * the fragment that shows the recommended events
 * 
 * 
 */
public final class RecommendedEventsFragment extends BaseFragment implements OnRefreshListener {

	ListView recommendedList;
	Activity activity;
	public EventListAdapter adapter = null;
	SwipeRefreshLayout refreshLayout;
	TextView messageText;
	TextView messageIcon;
	View messageLayout;
	c_2 scrollListener;

	@Override
	public final void onResume() {
		// Hides the refresh item of the static MainActivity options menu on this screen; it is
		// skipped while that menu is null.
		if (MainActivity.optionsMenu != null)
			MainActivity.optionsMenu.findItem(R.id.refresh).setVisible(false);
		super.onResume();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		View view = LayoutInflater.from(activity).inflate(R.layout.home_fragment, null);
		recommendedList = (ListView) view.findViewById(R.id.list);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		refreshLayout.setOnRefreshListener(this);
		messageText = (TextView) view.findViewById(R.id.Text);
		messageLayout = view.findViewById(R.id.msg_layout);
		// RetryClickListener calls loadRecommended, so tapping the message area retries the load.
		messageLayout.setOnClickListener(new RetryClickListener(this));
		messageIcon = (TextView) view.findViewById(R.id.icon);
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		messageIcon.setTypeface(tf);
		scrollListener = new c_2();
		recommendedList.setOnScrollListener(scrollListener);
		// The posted task shows the spinner only while online; offline, loadRecommended shows the
		// message.
		startRefreshing();
		loadRecommended();
		return view;
	}

	/**
	 * swipe refresh
	 */
	@Override
	public final void onRefresh() {
		loadRecommended();
	}

	/**
	 * load the recommended events from the server again
	 */
	final void loadRecommended() {
		// Retry taps and swipes can arrive after detachment; isAdded stops getString and the
		// loader from running then.
		if (isAdded()) {
			if (isOnline()) {
				startRefreshing();
				RecommendedEventsLoader loader = new RecommendedEventsLoader(activity);
				loader.setListener(new RecommendedLoadCallback(this, loader));
				loader.fetchRecommended();
			} else {
				// If an adapter is already set, an offline refresh leaves the old list in place
				// and only stops the spinner.
				if (adapter == null) {
					messageLayout.setVisibility(View.VISIBLE);
					messageText.setText(getString(R.string.no_internet_msg));
					messageIcon.setText(getResources().getString(R.string.icon_cloud));
				}
				refreshLayout.setRefreshing(false);
			}
		}
	}

	private void startRefreshing() {
		messageLayout.setVisibility(View.GONE);
		refreshLayout.post(new ShowRecommendedRefreshTask(this));
	}

}
