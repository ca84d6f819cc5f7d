/*
 * Login button of the start screen; it opens LoginActivity under request code 16, the code the
 * Facebook path uses too.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.view.View;

final class LoginClickListener implements View.OnClickListener {
	
	LoginClickListener(StartActivity activity){
		this.activity = activity;
	}
	
	final StartActivity activity;
		
		@Override
		public final void onClick(View v){
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(intent, 16);
		}
	}
