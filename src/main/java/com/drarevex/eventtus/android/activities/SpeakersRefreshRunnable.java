/*
 * Turns on SpeakersListActivity's refresh spinner when run; SpeakersLoadCallback turns it off when
 * the load ends.
 */
package com.drarevex.eventtus.android.activities;

final class SpeakersRefreshRunnable implements Runnable {
	
	SpeakersRefreshRunnable(SpeakersListActivity activity){
		this.activity = activity;
	}
	
	final SpeakersListActivity activity;

	@Override
	public final void run(){
		activity.swipeRefresh.setRefreshing(true);
	}
}
