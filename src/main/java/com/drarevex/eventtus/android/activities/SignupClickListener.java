/*
 * A tap starts SignupStep1Activity from StartActivity for a result under request code 16, so
 * StartActivity's onActivityResult receives its outcome.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.view.View;

final class SignupClickListener implements View.OnClickListener {
	
	SignupClickListener(StartActivity activity){
		this.activity = activity;
	}
	
	final StartActivity activity;
		
		@Override
		public final void onClick(View v){
			Intent intent = new Intent(activity, SignupStep1Activity.class);
			activity.startActivityForResult(intent, 16);
		}
	}
