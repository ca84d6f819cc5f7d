package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.Analytics;

public class BaseFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so field values set by subclasses
		// outlive activity recreation.
		setRetainInstance(true);
	}

	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);

		if (visible) {
			Activity activity = getActivity();

			// Log the event
			try {
				// getActivity() may be null here; that and any analytics error fall into the empty
				// catch, so logging never interrupts the visibility change.
				FlurryAgent.logEvent(activity.getLocalClassName());
				
				Tracker tracker = Analytics.createTracker(activity);
				
				// Set screen name.
				String screenName = activity.getLocalClassName();
				tracker.set("&cd", screenName);
				// Send a screen view.
				tracker.send(new HitBuilders.ScreenViewBuilder().build());

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Checks whether network is available or not and returns a boolean.
	 *
	 */
	protected boolean isOnline() {
		if (isAdded()) {
			return AppUtils.isNetworkAvailable(getActivity());
		} else {
			return false;
		}
	}

	/**
	 * Notifies the user that no network is available.
	 */
	protected void showNetworkDialog() {
		if (isAdded()) {
			AppUtils.showNoInternetToast(getActivity());
		}
	}
}
