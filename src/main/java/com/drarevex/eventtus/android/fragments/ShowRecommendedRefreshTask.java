package com.drarevex.eventtus.android.fragments;

/**
 * Posted so setRefreshing(true) runs after the SwipeRefreshLayout is laid out.
 */
final class ShowRecommendedRefreshTask implements Runnable {
final RecommendedEventsFragment owner;
	ShowRecommendedRefreshTask(RecommendedEventsFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void run() {
		owner.refreshLayout.setRefreshing(true);
	}
}
