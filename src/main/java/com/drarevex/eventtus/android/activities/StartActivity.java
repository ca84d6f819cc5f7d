/*
 * Start screen offering sign-up, login and Facebook login. The two buttons hand off to
 * SignupClickListener and LoginClickListener. The Facebook button is given this activity and the
 * application, and its loading and close listeners move the screen into and out of a waiting state
 * through startLoading and resetLoading. onActivityResult passes every result to the button's
 * login helper. For request code 16 it reloads the session: it finishes when logged in, and
 * otherwise wires up Facebook login again and clears the waiting state.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.facebook.FBLoginButton;
import com.drarevex.eventtus.android.facebook.FBLoginClickListener;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;

public class StartActivity extends TrackedActivity {

	Button loginButton, signupButton;
	//waiting area
	SwipeRefreshLayout swipeRefresh;
	View dimmer;
	FBLoginButton fbLoginButton;
	User session;
	EventtusApplication app;

	// disables the buttons and shows the loader while the Facebook login runs
	static void startLoading(StartActivity activity) {
		activity.fbLoginButton.setEnabled(false);
		activity.loginButton.setEnabled(false);
		activity.signupButton.setEnabled(false);
		activity.dimmer.setVisibility(View.VISIBLE);
		// The spinner starts from a posted runnable, after the buttons are disabled and the dimmer
		// is shown.
		activity.swipeRefresh.post(new StartLoadingRunnable(activity));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.start);

		app = (EventtusApplication) getApplication();
		
		dimmer = findViewById(R.id.dimmer);

		loginButton = (Button) this.findViewById(R.id.login_btn);
		signupButton = (Button) this.findViewById(R.id.signup_btn);
		fbLoginButton = (FBLoginButton) findViewById(R.id.fb_login);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		


		findViewById(R.id.signup_btn).setOnClickListener(new SignupClickListener(this));

		findViewById(R.id.login_btn).setOnClickListener(new LoginClickListener(this));
		
		setupFacebookLogin();
	}

	private void setupFacebookLogin(){
		
		swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		// Pulling is disabled; the layout serves only as a progress spinner.
		swipeRefresh.setEnabled(false);

		//setupFacebookLogin
		fbLoginButton.activity = StartActivity.this;
		fbLoginButton.application = (EventtusApplication) this.getApplication();
		fbLoginButton.setOnClickListener(new FBLoginClickListener(fbLoginButton, StartActivity.this));

		fbLoginButton.setOnLoadingListener(new FacebookLoginLoadingListener(this));
		
		fbLoginButton.setOnCloseListener(new FacebookLoginCloseListener(this));
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		new StringBuilder("Start: onActivityResult: requestCode: ").append(requestCode).append(" ;resultCode: ").append(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result goes to the login helper first, whatever its request code, so the Facebook
		// login flow gets its own result.
		if (fbLoginButton !=null && fbLoginButton.loginHelper !=null) 
		{
			fbLoginButton.loginHelper.handleActivityResult(requestCode, resultCode, data);	
		}
		
		// 16 is the same request code SplashActivity uses for MainActivity.
		if (requestCode == 16) 
		{
			session = app.loadCurrentUser();
			if (session!=null && app.isLoggedIn() && AppUtils.isNotBlank(session.id)) 
			{
				StartActivity.this.finish();
			}
			else
			{
				// Without a session, the Facebook listeners are attached again and the waiting
				// state is undone so the user can retry.
				setupFacebookLogin();
				resetLoading();
			}
		}
	}

	/**
	 * Undoes startLoading: enables the three buttons, hides the dimmer and stops the spinner.
	 */
	final void resetLoading() {
		fbLoginButton.setEnabled(true);
		loginButton.setEnabled(true);
		signupButton.setEnabled(true);
		dimmer.setVisibility(View.GONE);
		swipeRefresh.setRefreshing(false);
	}
}
