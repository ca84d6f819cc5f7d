/*
 * Mirrors the Facebook login's loading state on the start screen: a start turns its loading
 * display on and a finish resets it.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.facebook.LoadingListener;

final class FacebookLoginLoadingListener implements LoadingListener {
	
	FacebookLoginLoadingListener(StartActivity activity){
		this.activity = activity;
	}
	
	final StartActivity activity;

	@Override
	public final void onLoadingFinished(){
		activity.resetLoading();
	}

	@Override
	public final void onLoadingStarted(){
		StartActivity.startLoading(activity);
	}
}
