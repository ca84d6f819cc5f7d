/*
 * Fills the UserProfileFragment header from a finished UserProfileLoader. On success with a
 * non-null profile it sets the bio and the three counters. It then stops the spinner if no
 * activity feed adapter exists yet.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

import com.drarevex.eventtus.android.callbacks.BooleanCallback;

/**
 * the user profile callback after fetching the profile
 * 
 */
final class ProfileLoadCallback implements BooleanCallback {
		final UserProfileFragment owner;
		ProfileLoadCallback(UserProfileFragment fragment) {
			owner = fragment;
		}

		@Override
	public final void onResult(boolean result) {
			if ((owner.getActivity() != null)) {
				if (result) {
					owner.userProfile = owner.profileLoader.profile;
					if (owner.userProfile != null) {
						
						// An empty id hides the bio view; otherwise the id itself is shown as the
						// bio text, and the counters below are set in either case.
						if (owner.userProfile.id.equals(""))
							owner.bioText.setVisibility(View.GONE);
						else
							owner.bioText.setText(owner.userProfile.id);
							// Events, followers and following show score, votes and rank, each
							// turned into text by appending an empty string, e.g. a score of 12
							// shows 12.
							owner.eventsCount.setText(owner.userProfile.score + "");
					owner.followersCount.setText(owner.userProfile.votes + "");
					owner.followingCount.setText(owner.userProfile.rank + "");
					}
				}
			}
		
			// This runs even when the fragment is detached. Once loadActivities has set an
			// adapter, ActivitiesLoadCallback stops the spinner instead.
			if (owner.adapter == null && owner.refreshLayout != null)
				owner.refreshLayout.setRefreshing(false);
		}
	}
