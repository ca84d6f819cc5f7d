/*
 * Listener handed to the Branch SDK's referral initialization, holding the splash screen it
 * reports to.
 */
package com.drarevex.eventtus.android.activities;

import io.branch.referral.Branch;

final class BranchInitListener implements Branch.BranchReferralInitListener {
	
	BranchInitListener(SplashActivity activity){
		this.activity = activity;
	}
	
	final SplashActivity activity;
}
