/*
 * Opens UserEventsActivity for the logged-in user when the events counter in the profile header is
 * tapped, passing the user's id under the key read from R.string.user_id.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.Intent;
import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.UserEventsActivity;

final class EventsClickListener implements View.OnClickListener{
	final UserProfileFragment owner;
	EventsClickListener(UserProfileFragment fragment) {
		owner = fragment;
	}

	@Override
public final void onClick(View view) {
	// With no logged user, the tap does nothing.
	if (owner.loggedUser != null) {
		Intent intent = new Intent(owner.getActivity(), UserEventsActivity.class);
		intent.putExtra(owner.activity.getString(R.string.user_id), owner.loggedUser.id);		
		owner.startActivity(intent);
	}
}
}
