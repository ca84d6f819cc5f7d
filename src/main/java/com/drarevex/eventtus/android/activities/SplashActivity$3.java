package com.drarevex.eventtus.android.activities;

import io.branch.referral.l;

/**
 * Created in onStart and passed on with the activity. It holds only the activity reference.
 */
final class SplashActivity$3 implements l {
	
	SplashActivity$3(SplashActivity activity){
		this.activity = activity;
	}
	
	final SplashActivity activity;
}
