/*
 * Shows an event's polls in a swipe-to-refresh list, with a message panel in place of the list
 * when nothing is listed, the device is offline or a load fails. loadPolls fetches everything and
 * PollsCallback replaces the list; loadFuturePolls fetches newer polls and FuturePollsCallback
 * prepends them. Fields are package-private because those callbacks and listeners read and write
 * them. Each fetch begins with beginRefresh, and the callbacks call stopRefreshing when it ends.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventTimelineActivityNew;
import com.drarevex.eventtus.android.adapters.PostDeleteListener;
import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.loaders.EventPollsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TimelinePollsFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, PostDeleteListener {
	ListView listView;
	Event2 event;
	ArrayList<Post> items;
	PostFeedAdapter adapter;
	TextView messageText;
	TextView iconText;
	View messageLayout;
	SwipeRefreshLayout swipeRefresh;
	Activity activity;

	/**
	 * Only a refresh with polls already listed fetches just newer ones; every other case reloads
	 * the whole list.
	 */
	public final void reload(boolean fromRefresh) {
		if (fromRefresh) {
			if (items != null && items.size() > 0)
				loadFuturePolls();
			else
				loadPolls();
		} else
			loadPolls();
	}

	/**
	 * Needs a non-empty items list, since the first listed poll's imageUrl goes to the loader with
	 * "future"; offline it only stops the spinner and keeps the list.
	 */
	private void loadFuturePolls() {

		if (!isAdded()) {
			return;
		}
		if (isOnline()) {
			beginRefresh();
			EventPollsLoader loader = new EventPollsLoader(activity,
					event.name, items.get(0).imageUrl, "future");
			loader.setListener(new FuturePollsCallback(this, loader));
			loader.fetch();
		} else {
			showNetworkDialog();
			stopRefreshing();
		}
	}

	@Override
	public final void onHiddenChanged(boolean hidden) {
		// Becoming visible again triggers a full reload of the polls.
		if (!hidden)
			loadPolls();
		super.onHiddenChanged(hidden);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle bundle) {
		activity = getActivity();
		View rootView = LayoutInflater.from(activity).inflate(
				R.layout.home_fragment, null);
		listView = (ListView) rootView.findViewById(R.id.list);
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.loader_green,
				R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeRefresh.setOnRefreshListener(this);
		// The event comes from the host activity's intent under the event_basic key; its name
		// feeds every load and the analytics call.
		event = (Event2) getActivity().getIntent().getSerializableExtra(
				getString(R.string.event_basic));

		listView.setOnScrollListener(new PollsScrollListener(this));
		listView.setOnItemClickListener(new PollClickListener(this));

		messageText = (TextView) rootView.findViewById(R.id.Text);
		iconText = (TextView) rootView.findViewById(R.id.icon);
		messageLayout = rootView.findViewById(R.id.msg_layout);
		messageLayout.setOnClickListener(new PollsMessageClickListener(this));

		/*********** ICONTEXT ***********/
		Typeface font = Typeface
				.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		iconText.setTypeface(font);

		loadPolls();
		// Any exception from the analytics logging is swallowed so view creation still returns the
		// root view.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.name);

			FlurryAgent.logEvent(getString(R.string.event_timeline_polls),
					articleParams);
		} catch (Exception e) {
		}
		return rootView;

	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	final void loadPolls() {
		if (!isAdded()) {
			return;
		}
		if (isOnline()) {
			beginRefresh();
			EventPollsLoader loader = new EventPollsLoader(activity,
					event.name, "", "");
			loader.setListener(new PollsCallback(this, loader));
			loader.fetch();
		} else {
			showNetworkDialog();
			stopRefreshing();
			// Offline, the no-internet message appears only when no adapter is set, so a list
			// already shown stays visible.
			if (adapter == null) {
				messageLayout.setVisibility(View.VISIBLE);
				messageText.setText(getString(R.string.no_internet_msg));
				iconText.setText(getResources().getString(R.string.icon_cloud));
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 2 is the one PollClickListener starts with; a reload happens only when the returned
		// extras contain the post_id key.
		if (requestCode == 2 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (bundle.containsKey(getString(R.string.post_id)))
					loadPolls();

			}

		}
	}

	/**
	 * Hides the message panel and queues the spinner start on the SwipeRefreshLayout instead of
	 * setting it at once.
	 */
	private void beginRefresh() {
		messageLayout.setVisibility(View.GONE);
		swipeRefresh.post(new PollsRefreshRunnable(this));
	}

	public final void stopRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public final void onRefresh() {
		if (items != null && items.size() > 0)
			loadFuturePolls();
		else
			loadPolls();
	}

	/**
	 * The callbacks register the fragment as the adapter's postDeleteListener; the host must be an
	 * EventTimelineActivityNew or this cast throws ClassCastException.
	 */
	@Override
	public final void onDeleted() {
		((EventTimelineActivityNew) getActivity()).onPostDeleted();
	}
}
