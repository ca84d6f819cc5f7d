/*
 * Handles the result of a full post load started by TimelinePostsFragment.loadPosts, replacing the
 * fragment's list. On success the loader's feed items become the items and a fresh adapter is
 * attached. An empty result clears the list and shows the empty-timeline message; a failed load
 * shows an error only when nothing is already listed.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.FeedLoader;

final class PostsCallback implements BooleanCallback {
	final TimelinePostsFragment fragment;
	final FeedLoader loader;

	PostsCallback(TimelinePostsFragment fragment, FeedLoader loader) {
		this.fragment = fragment;
		this.loader = loader;
	}

	@Override
	public final void onResult(boolean result) {
		if( !fragment.isAdded() ) { return; }
		fragment.stopRefreshing();
		if (result) {
			fragment.items = loader.feedItems;
			if (fragment.items != null && fragment.items.size() > 0) {
				fragment.adapter = new PostFeedAdapter(fragment.activity,
						fragment.items, fragment.event,"posts");
				fragment.adapter.postDeleteListener = fragment;
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				// Nulling the adapter matters: the failure and offline branches show their
				// messages only when adapter is null.
				fragment.adapter = null;
				fragment.listView.setAdapter(null);

				fragment.messageLayout.setVisibility(View.VISIBLE);
				fragment.messageText.setText(fragment
						.getString(R.string.no_event_timeline_msg));
				fragment.iconText.setText(fragment.getResources().getString(
						R.string.icon_comments_alt));
			}
		} else {
			if (fragment.adapter == null) {
				fragment.messageLayout.setVisibility(View.VISIBLE);
				fragment.iconText.setText(fragment.getResources().getString(
						R.string.icon_frown));
				fragment.messageText.setText(fragment.getString(R.string.problem_msg));
			}
		}
	}
}
