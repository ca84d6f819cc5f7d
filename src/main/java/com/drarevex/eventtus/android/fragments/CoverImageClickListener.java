/*
 * Opens ImageViewActivity for the cover picture when it is tapped, passing loggedUser.email under
 * the img_url string key; that is the same value UserProfileFragment loads into its cover image.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.ImageViewActivity;

final class CoverImageClickListener implements View.OnClickListener {
	final UserProfileFragment owner;
	CoverImageClickListener(UserProfileFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		Intent intent1 = new Intent();
		// The class name is built as package name plus .activities. plus the simple name, so it
		// resolves only when the app's package name matches the Java package holding the
		// activities.
		intent1.setComponent(new ComponentName(owner.activity.getPackageName(), owner.activity.getPackageName() + ".activities."
				+ ImageViewActivity.class.getSimpleName()));
		intent1.putExtra(owner.activity.getString(R.string.img_url), owner.loggedUser.email);
		owner.startActivity(intent1);
	}
}
