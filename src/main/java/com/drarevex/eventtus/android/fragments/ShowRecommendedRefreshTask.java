package com.drarevex.eventtus.android.fragments;

/**
 * Posted so setRefreshing(true) runs after the SwipeRefreshLayout is laid out. Offline it shows no
 * spinner, as the load it was posted for has already stopped it.
 */
final class ShowRecommendedRefreshTask implements Runnable {
final RecommendedEventsFragment owner;
	ShowRecommendedRefreshTask(RecommendedEventsFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void run() {
		owner.refreshLayout.setRefreshing(owner.isOnline());
	}
}
