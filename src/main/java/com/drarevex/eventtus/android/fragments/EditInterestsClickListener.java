/*
 * Opens InterestsActivity for the logged-in user when the edit-interests button is tapped, passing
 * the user's id under the literal key user-id rather than a string resource.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.Intent;
import android.view.View;

import com.drarevex.eventtus.android.activities.InterestsActivity;

final class EditInterestsClickListener implements View.OnClickListener{

	final UserProfileFragment owner;
	EditInterestsClickListener(UserProfileFragment fragment) {
		owner = fragment;
	}

	@Override
public final void onClick(View view) {
	Intent i = new Intent(owner.activity, InterestsActivity.class);
	i.putExtra("user-id", owner.loggedUser.id);
	owner.startActivity(i);
}
}
