/*
 * Applies the result of a UserActivitiesLoader fetch to its UserProfileFragment. It stops the
 * spinner, then installs an ActivityFeedAdapter over the loaded items. When the feed is empty or
 * the fetch failed, it installs the adapter over a one-null-entry list with an icon and message
 * instead. The first result also turns swipe-to-refresh on.
 */
package com.drarevex.eventtus.android.fragments;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.ActivityFeedAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.models.BaseItem;

import java.util.ArrayList;

/**
 * the activity feed callback after fetching feed activities list from server
 * 
 */
final class ActivitiesLoadCallback implements BooleanCallback {
	final UserProfileFragment owner;

	ActivitiesLoadCallback(UserProfileFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onResult(boolean result) {
		// Skips all UI work once the fragment is detached, because getString and the fragment's
		// views need an attached fragment.
		if (owner.getActivity() != null) {
			owner.refreshLayout.setRefreshing(false);
			if (result) {
				owner.activities = owner.activitiesLoader.activities;
				if (owner.activities != null && owner.activities.size() > 0) {
					owner.adapter = new ActivityFeedAdapter(owner.activity, owner.scrollListener, owner.activities, "", "", "activity", false);
					owner.activitiesList.setAdapter(owner.adapter);
				} else {
					// This is the same one-null-entry list and true flag the fragment uses for its
					// offline state; only the icon and message strings differ.
					owner.activities = new ArrayList<BaseItem>();
					owner.activities.add(null);
					owner.adapter = new ActivityFeedAdapter(owner.activity, owner.scrollListener, owner.activities, "", "", "activity", true);
					owner.adapter.emptyIcon = owner.getString(R.string.icon_meh);
					owner.adapter.emptyMessage = owner.getString(R.string.no_my_activities_msg);
					owner.activitiesList.setAdapter(owner.adapter);
				}
			} else {
				owner.activities = new ArrayList<BaseItem>();
				owner.activities.add(null);
				owner.adapter = new ActivityFeedAdapter(owner.activity, owner.scrollListener, owner.activities, "", "", "activity", true);
				owner.adapter.emptyIcon = owner.getString(R.string.icon_frown);
				owner.adapter.emptyMessage = owner.getString(R.string.problem_msg);
				owner.activitiesList.setAdapter(owner.adapter);
			}
			// onCreateView leaves the layout disabled, so the first result enables swipe and the
			// flag keeps later results from repeating it.
			if (!owner.refreshInitialized) {
				owner.refreshLayout.setEnabled(true);
				owner.refreshInitialized = true;
			}
		}
	}
}
