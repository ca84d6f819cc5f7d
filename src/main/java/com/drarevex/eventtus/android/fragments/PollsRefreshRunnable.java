/*
 * Turns on the poll fragment's refresh spinner; beginRefresh posts it to the SwipeRefreshLayout
 * rather than calling it directly.
 */
package com.drarevex.eventtus.android.fragments;

final class PollsRefreshRunnable implements Runnable {
	final TimelinePollsFragment fragment;

	PollsRefreshRunnable(TimelinePollsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.swipeRefresh.setRefreshing(true);
	}
}
