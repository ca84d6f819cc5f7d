/*
 * Tapping the message panel (empty, error or offline notice) of TimelinePostsFragment retries a
 * full post load.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

final class PostsMessageClickListener implements View.OnClickListener {
	final TimelinePostsFragment fragment;

	PostsMessageClickListener(TimelinePostsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.loadPosts();
	}
}
