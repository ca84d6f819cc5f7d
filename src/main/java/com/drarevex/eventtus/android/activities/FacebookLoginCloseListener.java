/*
 * Runs when the Facebook login on the start screen closes. A logged-in Facebook user goes on to
 * the first signup step with the Facebook user and email, and anyone else goes to the main screen;
 * both are started under request code 16.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.facebook.CloseListener;

final class FacebookLoginCloseListener implements CloseListener {
	
	FacebookLoginCloseListener(StartActivity activity){
		this.activity = activity;
	}
	
	final StartActivity activity;
	
	@Override
	public final void onClose(){
		if (activity.fbLoginButton.loggedIn)
		{
			Intent signupIntent = new Intent();
			// The component is named from the package name, ".activities." and the class's simple
			// name, so it resolves only while the signup screen stays in that package.
			signupIntent.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName()+".activities."+ SignupStep1Activity.class.getSimpleName()));
			signupIntent.putExtra(activity.getString(R.string.user), activity.fbLoginButton.getUser());
			signupIntent.putExtra(activity.getString(R.string.user_email), activity.fbLoginButton.getEmail());
			activity.startActivityForResult(signupIntent, 16);
		}
		else
		{
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivityForResult(intent, 16);
		}
	}
}
