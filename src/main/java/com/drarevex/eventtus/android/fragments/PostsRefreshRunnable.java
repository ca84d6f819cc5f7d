/*
 * Turns on the post fragment's refresh spinner; beginRefresh posts it to the SwipeRefreshLayout
 * rather than calling it directly.
 */
package com.drarevex.eventtus.android.fragments;

final class PostsRefreshRunnable implements Runnable {
	final TimelinePostsFragment fragment;

	PostsRefreshRunnable(TimelinePostsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.swipeRefresh.setRefreshing(true);
	}
}
