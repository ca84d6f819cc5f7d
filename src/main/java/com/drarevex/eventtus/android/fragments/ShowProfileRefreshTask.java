/*
 * Turns the profile spinner on; loadUserProfile posts this task to the SwipeRefreshLayout so it
 * runs later on the UI thread.
 */
package com.drarevex.eventtus.android.fragments;

final class ShowProfileRefreshTask implements Runnable{

		final UserProfileFragment owner;
		ShowProfileRefreshTask(UserProfileFragment fragment) {
			owner = fragment;
		}

		@Override
	public final void run() {
			owner.refreshLayout.setRefreshing(true);
		}
	}
