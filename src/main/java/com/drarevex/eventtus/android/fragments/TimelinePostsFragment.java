/*
 * Shows an event's posts in a swipe-to-refresh list, with a message panel standing in when nothing
 * is listed, the device is offline or a load fails. loadPosts fetches the whole feed and
 * PostsCallback replaces the list; loadFuturePosts fetches newer posts and FuturePostsCallback
 * prepends them. The fields stay package-private because those callbacks and listeners use them
 * directly. beginRefresh starts each fetch and the callbacks end it through stopRefreshing.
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
import com.drarevex.eventtus.android.loaders.FeedLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Post;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TimelinePostsFragment extends BaseFragment implements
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
	 * A refresh with posts already listed fetches only newer ones; any other call reloads the
	 * whole feed.
	 */
	public final void reload(boolean fromRefresh) {
		if (fromRefresh) {
			if (items != null && items.size() > 0)
				loadFuturePosts();
			else
				loadPosts();
		} else
			loadPosts();
	}

	/**
	 * Requires a non-empty items list: the first listed post's imageUrl goes to the loader with
	 * "future". Offline it stops the spinner and leaves the list alone.
	 */
	private void loadFuturePosts() {
		
		if( !isAdded() ) { return; }
		if (isOnline()) {
			beginRefresh();
			FeedLoader loader = new FeedLoader(activity, event.name, items.get(0).imageUrl, 1,"future", 1);
			loader.setListener(new FuturePostsCallback(this, loader));
			loader.loadFeed();
		} else {
			showNetworkDialog();
			stopRefreshing();
		}
	}

	@Override
	public final void onHiddenChanged(boolean hidden) {
		// Showing the fragment again reloads the full feed.
		if (!hidden)
			loadPosts();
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

		// The event is read from the host activity's intent under the event_basic key; its name is
		// used by every load and the analytics call.
		event = (Event2) getActivity().getIntent().getSerializableExtra(
				getString(R.string.event_basic));

		listView.setOnScrollListener(new PostsScrollListener(this));
		listView.setOnItemClickListener(new PostClickListener(this));

		messageText = (TextView) rootView.findViewById(R.id.Text);
		iconText = (TextView) rootView.findViewById(R.id.icon);
		messageLayout = rootView.findViewById(R.id.msg_layout);
		messageLayout.setOnClickListener(new PostsMessageClickListener(this));

		/*********** ICONTEXT ***********/
		Typeface font = Typeface
				.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		iconText.setTypeface(font);

		loadPosts();
		// Exceptions from the analytics call are swallowed so the root view is still returned.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("Event_Id", event.name);

			FlurryAgent.logEvent(getString(R.string.event_timeline_posts),
					articleParams);
		} catch (Exception e) {

		}
		return rootView;

	}

	final void loadPosts() {

		if( !isAdded() ) { return; }
		if (isOnline()) {
			beginRefresh();
			// A full load passes empty strings where loadFuturePosts passes the first post's
			// imageUrl and "future".
			FeedLoader loader = new FeedLoader(activity, event.name, "", 1, "", 1);
			loader.setListener(new PostsCallback(this, loader));
			loader.loadFeed();
		} else {
			showNetworkDialog();
			stopRefreshing();
			// With no adapter the no-internet message is shown; an existing list stays on screen
			// instead.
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

		// Code 2 matches PostClickListener; the feed reloads only if the returned extras hold the
		// post_id key.
		if (requestCode == 2 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (bundle.containsKey(getString(R.string.post_id)))
					loadPosts();
				
			}

		}
	}

	/**
	 * Hides the message panel and queues the spinner start on the SwipeRefreshLayout rather than
	 * setting it directly.
	 */
	private void beginRefresh() {
		messageLayout.setVisibility(View.GONE);
		swipeRefresh.post(new PostsRefreshRunnable(this));
	}

	public final void stopRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public final void onRefresh() {
		if (items != null && items.size() > 0)
			loadFuturePosts();
		else
			loadPosts();
	}

	/**
	 * Registered as the adapter's postDeleteListener by the callbacks; the host must be an
	 * EventTimelineActivityNew or the cast throws ClassCastException.
	 */
	@Override
	public final void onDeleted() {
		((EventTimelineActivityNew) getActivity()).onPostDeleted();
	}
}
