package com.drarevex.eventtus.android.activities;

/**
 * Shows the spinner. startLoading posts it so it runs after layout.
 */
final class StartActivity$5 implements Runnable {
	StartActivity$5(StartActivity activity){
		this.activity = activity;
	}
	
	final StartActivity activity;
		
		@Override
		public final void run(){
			activity.swipeRefresh.setRefreshing(true);        
		}
	}
