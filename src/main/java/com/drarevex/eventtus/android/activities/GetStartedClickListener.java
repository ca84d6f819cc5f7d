/*
 * Get-started button of the splash screen; it opens the start screen for a result under request
 * code 16.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.view.View;

final class GetStartedClickListener implements View.OnClickListener {
	
	GetStartedClickListener(SplashActivity activity){
		this.activity = activity;
	}
	
	final SplashActivity activity;
		
		@Override
		public final void onClick(View v){
			Intent intent = new Intent(activity, StartActivity.class);
			activity.startActivityForResult(intent, 16);
		}
	}
