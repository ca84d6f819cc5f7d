/*
 * Runs the follow-friends step of signup: it lists suggested accounts to follow, lets the user
 * link Facebook and Twitter accounts, and then opens the main screen. Suggestions come from the
 * launching intent or, when absent, from a BrandsLoader fetch whose result builds the adapter.
 * Pressing next either sends a follow request for the picked accounts or, with none picked,
 * reloads the recommended accounts; in both cases, once the request answers, it opens the main
 * screen and returns RESULT_OK with a true flag. Linking state is kept in facebookConnected and
 * twitterConnected, which updateInviteText turns into the prompt text, and onActivityResult routes
 * login results to the Facebook helper and the Twitter client.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.InviteFriendsAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.facebook.FailureListener;
import com.drarevex.eventtus.android.facebook.FacebookLoginHelper;
import com.drarevex.eventtus.android.facebook.LoginListener;
import com.drarevex.eventtus.android.facebook.SuccessListener;
import com.drarevex.eventtus.android.loaders.BrandsLoader;
import com.drarevex.eventtus.android.loaders.FacebookLinkTask;
import com.drarevex.eventtus.android.loaders.FollowRequest;
import com.drarevex.eventtus.android.loaders.TwitterLinkTask;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.widget.LinearListView;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignupStep3Activity extends KitkatStatusBarActivity {
	TextView skipText;
	ProgressBar progressBar;
	Button nextButton;

	private View fbConnectButton;
	View twitterConnectButton;
	private TextView inviteText;
	private LinearListView friendsListView;
	/**
	 * Accounts offered for following, taken from the intent extra or, when that is absent, from
	 * the loader's brands list.
	 */
	private ArrayList<User> suggestedFriends;
	private InviteFriendsAdapter friendsAdapter;

	/**
	 * Created on the first Facebook tap and reused after that, so its listeners are attached only
	 * once.
	 */
	FacebookLoginHelper facebookSession;

	FacebookLinkTask facebookSyncTask;
	BrandsLoader friendsLoadTask;

	TwitterAuthClient twitterAuthClient;

	TwitterLinkTask twitterSyncTask;

    /**
     * Shown while a Facebook link is sent to the server; created on the first successful login and
     * dismissed in onDestroy.
     */
    ProgressDialog progressDialog;

	/**
	 * Starts from the intent's fb extra, so a user who signed up through Facebook counts as
	 * linked; otherwise it becomes true only after the link task succeeds.
	 */
	private boolean facebookConnected = false;

	/**
	 * Set only when the Twitter link task reports success.
	 */
	boolean twitterConnected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatusBar(false);

		getSupportActionBar().setBackgroundDrawable(resources.getDrawable(R.drawable.white_rect_bk));
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		View header = LayoutInflater.from(this).inflate(R.layout.signup_actionbar_layout, null);
		getSupportActionBar().setCustomView(header);

		TextView sTitle = (TextView) header.findViewById(R.id.actionbartitle);
		sTitle.setText(getString(R.string.follow_friends));

		setContentView(R.layout.signup_3);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(getString(R.string.fb))) {
				facebookConnected = extras.getBoolean(getString(R.string.fb));
			}

			// Suggested friends may be absent. The adapter is then created once the recommended
			// accounts load, which next() checks for.
			suggestedFriends = (ArrayList<User>) extras.get(getString(R.string.user));
		}

		fbConnectButton = findViewById(R.id.connect_fb);
		twitterConnectButton = findViewById(R.id.connect_twitter);

		nextButton = (Button)findViewById(R.id.next);
		inviteText = (TextView) findViewById(R.id.text);

		friendsListView = (LinearListView) findViewById(R.id.ListView);

		// A Facebook signup needs no connect button, and the prompt text switches to asking only
		// for Twitter.
		if (facebookConnected) {
			fbConnectButton.setVisibility(View.GONE);

			updateInviteText();
		}

		if (suggestedFriends != null) {
			// The third argument is half the list size by integer division, so 7 suggestions give
			// 3.
			friendsAdapter = new InviteFriendsAdapter(SignupStep3Activity.this, suggestedFriends, (suggestedFriends.size() / 2));
			friendsListView.setAdapter(friendsAdapter);
		} else {
			// No suggestions came with the intent: the recommended accounts are suggested.
			friendsLoadTask = new BrandsLoader(SignupStep3Activity.this);
			friendsLoadTask.setListener(new BooleanCallback() {
				@Override
				public void onResult(boolean status) {
					// When brands is null no adapter is made, the list stays empty and next()
					// takes its no-selection branch.
					if (friendsLoadTask.brands != null) {
						suggestedFriends = friendsLoadTask.brands;
						friendsAdapter = new InviteFriendsAdapter(SignupStep3Activity.this, suggestedFriends, (suggestedFriends.size() / 2));
						friendsListView.setAdapter(friendsAdapter);
					}
				}
			});
			friendsLoadTask.fetchBrands();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_skip, menu);

		// skipText and progressBar come from the menu item's action view, so next() relies on this
		// method having run.
		RelativeLayout rl = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
		skipText = (TextView) rl.findViewById(R.id.skip_text);
		progressBar = (ProgressBar)rl.findViewById(R.id.progressBar);
		// Both branches tint the spinner white: the lighting filter multiplies each channel by
		// black (zero) and adds the white color, and older versions use an SRC_IN tint instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(android.graphics.Color.BLACK, resources.getColor(R.color.white)));
		} else {
			progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
		}

		skipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Analytics
				FlurryAgent.logEvent(getString(R.string.event_skip_step3));

				// Skip opens the main screen and returns the true flag so that the earlier steps
				// finish too.
				startActivity(new Intent(SignupStep3Activity.this, MainActivity.class));
				//Finish the calling activity using result flag
				Intent intent = new Intent();
				intent.putExtra(getString(R.string.flag), true);
				if (getParent() == null) {
					setResult(Activity.RESULT_OK, intent);
				} else {
					getParent().setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
		});

		skipText.setTextColor(resources.getColor(R.color.main_txt_color));
		return true;
	}

	/**
	 * Needs a network; without one only a toast is shown. With at least one picked account it
	 * sends a follow request; otherwise, including when no adapter exists yet, it reloads the
	 * recommended accounts. Either way the callback ignores the status and always finishes into
	 * the main screen, so a failed follow still completes signup.
	 */
	public void next(View v) {
		if(AppUtils.isNetworkAvailable(SignupStep3Activity.this)) {
			if (friendsAdapter != null && friendsAdapter.selectedIds.size() > 0) {
				// Skip and next are hidden while the request runs so it cannot be sent twice.
				progressBar.setVisibility(View.VISIBLE);
				skipText.setVisibility(View.GONE);
				nextButton.setEnabled(false);
				AppUtils.hideView(nextButton);

				FollowRequest followRequest = new FollowRequest(SignupStep3Activity.this, friendsAdapter.selectedIds);
				followRequest.setListener(new BooleanCallback() {
					@Override
					public void onResult(boolean status) {
						startActivity(new Intent(SignupStep3Activity.this, MainActivity.class));
						//Finish the calling activity using result flag
						Intent intent = new Intent();
						intent.putExtra(getString(R.string.flag), true);
						if (getParent() == null) {
							setResult(Activity.RESULT_OK, intent);
						} else {
							getParent().setResult(Activity.RESULT_OK, intent);
						}
						finish();

						AppUtils.showView(nextButton);
						progressBar.setVisibility(View.GONE);
						skipText.setVisibility(View.VISIBLE);
						nextButton.setEnabled(true);
					}
				});
				followRequest.enqueueFollow();
				// The count is logged right after the follow is enqueued, without waiting for the
				// request to answer.
				logSignupCount(friendsAdapter.selectedIds.size());
			} else {
				progressBar.setVisibility(View.VISIBLE);
				skipText.setVisibility(View.GONE);
				AppUtils.hideView(nextButton);
				nextButton.setEnabled(false);

				// With nothing selected, this fetch only serves as the step's closing request; its
				// result is not read before moving on.
				friendsLoadTask = new BrandsLoader(SignupStep3Activity.this);
				friendsLoadTask.setListener(new BooleanCallback() {
					@Override
					public void onResult(boolean status) {
						startActivity(new Intent(SignupStep3Activity.this, MainActivity.class));
						//Finish the calling activity using result flag
						Intent intent = new Intent();
						intent.putExtra(getString(R.string.flag), true);
						if (getParent() == null) {
							setResult(Activity.RESULT_OK, intent);
						} else {
							getParent().setResult(Activity.RESULT_OK, intent);
						}
						finish();

						AppUtils.showView(nextButton);
						progressBar.setVisibility(View.GONE);
						skipText.setVisibility(View.VISIBLE);
						nextButton.setEnabled(true);
					}
				});
				friendsLoadTask.fetchBrands();
				// A zero count records that the user moved on without following anyone.
				logSignupCount(0);
			}
		} else {
			AppUtils.showNoInternetToast(this);
		}
	}

	/**
	 * Analytics failures are swallowed so they never stop the signup flow.
	 */
	private void logSignupCount(int count) {
		try {
			Map<String,String> map = new HashMap<String,String>();
			map.put("Count",String.valueOf(count));
			FlurryAgent.logEvent(getString(R.string.event_signup_friends), map);
		} catch(Exception e){}
	}

	public void facebookOnClick(View v) {
		connectFB();
	}

	/**
	 * The helper and its listeners are made once, and every later tap just calls login again. A
	 * successful login shows the progress dialog and sends the Facebook token and user id to the
	 * server; when that link succeeds, the Facebook id is stored, the button hidden and the prompt
	 * updated. The dialog is dismissed whether the link worked or not, and also when login fails.
	 */
	private void connectFB(){
		if(AppUtils.isNetworkAvailable(this)) {
			if (facebookSession == null) {
				facebookSession = new FacebookLoginHelper(this);
				facebookSession.setLoginListener(new LoginListener() {
				});
				facebookSession.setFailureListener(new FailureListener() {
					@Override
					public void onFailure() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});
				facebookSession.setSuccessListener(new SuccessListener() {
					@Override
					public void onSuccess() {
						if (progressDialog == null) {
							progressDialog = new ProgressDialog(SignupStep3Activity.this);
							progressDialog.setMessage(getString(R.string.fb_connect));
						}
						// The dialog is not shown once the activity is finishing, since its window
						// is going away.
						if (!isFinishing()) {
							progressDialog.show();
						}
						facebookSyncTask = new FacebookLinkTask(SignupStep3Activity.this, facebookSession.token, facebookSession.userId);
						facebookSyncTask.setListener(new BooleanCallback() {
							@Override
							public void onResult(boolean status) {
								if (status) {
									SessionStore.setFacebookId(facebookSession.userId, getApplicationContext());
									facebookConnected = true;
									fbConnectButton.setVisibility(View.GONE);

									updateInviteText();
								}
								// Dismissed on both outcomes so a failed link does not leave the
								// dialog on screen.
								progressDialog.dismiss();
							}
						});
						facebookSyncTask.execute();
					}
				});
			}
			facebookSession.login();

			try {
				//Analytics
				FlurryAgent.logEvent("Signup_Connect_Facebook");
			} catch (Exception e) {}
		} else {
			AppUtils.showNoInternetToast(this);
		}
	}

	/**
	 * Starts Twitter authorization only when no Twitter user is stored; if one is already stored,
	 * the tap does nothing. On success the active session's token, secret, id and name are sent to
	 * the server, and a successful link stores the username, hides the button and updates the
	 * prompt. Authorization failures are only printed.
	 */
	public void twitterOnClick(View v) {
		if(AppUtils.isNetworkAvailable(this)) {
			String onTwitter = SessionStore.getTwitterUser(getApplicationContext());

			if (!AppUtils.isNotBlank(onTwitter)) {
				// authorize application
				twitterAuthClient = new TwitterAuthClient();
				twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
					@Override
					public void success(Result<TwitterSession> result) {
						// The credentials are read from the session manager's active session
						// rather than from result.
						TwitterSession session = Twitter.getSessionManager().getActiveSession();
						TwitterAuthToken authToken = session.getAuthToken();
						final String token = authToken.token;
						final String secret = authToken.secret;
						final String userId = String.valueOf(session.getId());
						final String username = session.getUserName();
						// The network is checked again because it may have dropped while the
						// authorization screen was open.
						if (AppUtils.isNetworkAvailable(SignupStep3Activity.this)) {
							twitterSyncTask = new TwitterLinkTask(SignupStep3Activity.this, token, secret, userId, username);
							twitterSyncTask.setListener(new BooleanCallback() {
								@Override
								public void onResult(boolean status) {
									if (status) {
										SessionStore.setTwitterUser(username, getApplicationContext());
										twitterConnected = true;
										twitterConnectButton.setVisibility(View.GONE);

										updateInviteText();
									}
								}
							});
							twitterSyncTask.execute();
						} else {
							AppUtils.showNoInternetToast(SignupStep3Activity.this);
						}
					}

					@Override
					public void failure(TwitterException e) {
						e.printStackTrace();
					}
				});
			}
		} else {
			AppUtils.showNoInternetToast(this);
		}
	}

	/**
	 * Picks the prompt for whichever accounts are still unlinked: with both linked it shows the
	 * general invite text, with only Facebook it asks for Twitter, and with only Twitter it asks
	 * for Facebook. With neither linked the text stays as the layout set it.
	 */
	final void updateInviteText() {
		if (facebookConnected && twitterConnected) {
			inviteText.setText(getString(R.string.invite_friends_txt));
		} else if (facebookConnected) {
			inviteText.setText(getString(R.string.invite_friends_txt_twitter));
		} else if (twitterConnected) {
			inviteText.setText(getString(R.string.invite_friends_txt_facebook));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 5 carries the flag result that closes signup; any other code is forwarded
		// to the Facebook helper when one exists.
		if(requestCode == 5) {
			if(resultCode == RESULT_OK){
				Bundle extras = data.getExtras();
				boolean flag = extras.getBoolean(getString(R.string.flag));
				if(flag) {
					if(getParent()==null){
						setResult(Activity.RESULT_OK, data);
					} else {
						getParent().setResult(Activity.RESULT_OK,data);
					}
					finish();
				}
			}
		} else if (facebookSession != null) {
			facebookSession.handleActivityResult(requestCode, resultCode, data);
		}

		// Every result, code 5 included, also reaches the Twitter client, which completes
		// authorization from it.
		if (twitterAuthClient != null) {
			twitterAuthClient.onActivityResult(requestCode, resultCode, data);
		}
	}

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed so it does not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
