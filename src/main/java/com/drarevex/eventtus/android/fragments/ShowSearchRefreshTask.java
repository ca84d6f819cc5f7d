/*
 * Turns the search spinner on unconditionally; search posts it only after its own online check.
 */
package com.drarevex.eventtus.android.fragments;

final class ShowSearchRefreshTask implements Runnable {
final SearchFragment owner;
	ShowSearchRefreshTask(SearchFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void run() {
		owner.refreshLayout.setRefreshing(true);
	}
}
