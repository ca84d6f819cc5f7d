/*
 * Turns on StartActivity's swipe-refresh spinner when run and changes no other state.
 */
package com.drarevex.eventtus.android.activities;

final class StartLoadingRunnable implements Runnable {
	StartLoadingRunnable(StartActivity activity){
		this.activity = activity;
	}
	
	final StartActivity activity;
		
		@Override
		public final void run(){
			activity.swipeRefresh.setRefreshing(true);        
		}
	}
