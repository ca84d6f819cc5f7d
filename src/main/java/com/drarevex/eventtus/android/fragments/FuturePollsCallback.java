/*
 * Handles the result of a fetch for polls newer than those already listed in a
 * TimelinePollsFragment. New polls go to the head of the existing list, or become the list when no
 * adapter exists yet. The fragment's items, adapter and message views are written directly, so the
 * work is done only while the fragment is attached.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.PostFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EventPollsLoader;
import com.drarevex.eventtus.android.models.Post;

import java.util.ArrayList;

final class FuturePollsCallback implements BooleanCallback {
	final TimelinePollsFragment fragment;
	final EventPollsLoader loader;

	FuturePollsCallback(TimelinePollsFragment fragment, EventPollsLoader loader) {
		this.fragment = fragment;
		this.loader = loader;
	}

	@Override
	public final void onResult(boolean result) {
		// A detached fragment has no views or resources to update, so the result is dropped.
		if (!fragment.isAdded()) {
			return;
		}
		fragment.stopRefreshing();
		if (result) {
			ArrayList<Post> polls = loader.polls;
			// An empty or null result changes nothing while a list is showing; only an empty
			// screen gets the no-timeline message.
			if (polls != null && polls.size() > 0) {
				if (fragment.adapter != null) {
					// Newer polls are inserted at index 0, so after three arrive the previously
					// first poll sits at index 3.
					fragment.items.addAll(0, polls);
					fragment.adapter.notifyDataSetChanged();
				} else {
					fragment.items = polls;
					fragment.adapter = new PostFeedAdapter(fragment.activity,
							fragment.items, fragment.event,"polls");
					fragment.adapter.postDeleteListener = fragment;
					fragment.listView.setAdapter(fragment.adapter);
					fragment.messageLayout.setVisibility(View.GONE);
				}
			} else {
				if (fragment.adapter == null) {
					fragment.messageLayout.setVisibility(View.VISIBLE);
					fragment.messageText.setText(fragment
							.getString(R.string.no_event_timeline_msg));
					fragment.iconText.setText(fragment.getResources().getString(
							R.string.icon_comments_alt));
				}
			}
		} else if (fragment.adapter == null) {
			fragment.messageLayout.setVisibility(View.VISIBLE);
			fragment.iconText.setText(fragment.getResources().getString(
					R.string.icon_frown));
			fragment.messageText.setText(fragment.getString(R.string.problem_msg));
		}
	}
}
