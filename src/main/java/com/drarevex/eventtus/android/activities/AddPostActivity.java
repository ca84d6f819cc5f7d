/*
 * Lets the user write a post for the event passed in the launching intent, attach an optional
 * photo, and send it with optional Facebook and Twitter sharing. Text, photo state and switch
 * states are collected in post(), which starts an EventPostTask. The task's callback closes the
 * screen with RESULT_OK on success. The inherited bitmap and pending fields carry the chosen photo
 * between the image callback, the delete button, post() and onDestroy(). Turning on the Facebook
 * switch starts a login and account-link flow, and onActivityResult() passes login results on to
 * the Facebook helper and the Twitter auth client.
 */
package com.drarevex.eventtus.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.facebook.FailureListener;
import com.drarevex.eventtus.android.facebook.FacebookLoginHelper;
import com.drarevex.eventtus.android.facebook.LoginListener;
import com.drarevex.eventtus.android.facebook.SuccessListener;
import com.drarevex.eventtus.android.loaders.EventPostTask;
import com.drarevex.eventtus.android.loaders.FacebookLinkTask;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.widget.FacebookSwitch;
import com.drarevex.eventtus.android.widget.Refreshable;
import com.drarevex.eventtus.android.widget.TwitterSwitch;

import java.util.HashMap;
import java.util.Map;

public class AddPostActivity extends MediaAbstractFragmentActivity implements View.OnClickListener {

	Event2 event;
	ProgressBar progressBar;
	int counter = 0;
	EventPostTask postTask;
	EditText messageEdit;
	String prefilledText;
	String session;
	LinearLayout postLayout;
	// 1 = Facebook, 2 = Twitter, 3 = both
	int shareMode;

	TextView cameraButton, galleryButton;
	TextView deleteImageButton;
	TextView doneIcon;
	FacebookSwitch facebookSwitch;
	TwitterSwitch twitterSwitch;
	Typeface iconTypeface;
	protected ProgressDialog progressDialog;
	protected ImageView imagePreview;
	protected FacebookLoginHelper facebookHelper;

	FacebookLinkTask shareTask;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up/Home goes through the same discard check as the Back button, so a typed message is
		// never dropped without confirmation.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			confirmDiscard();
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	ScrollView rootScroll;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// contentLayoutParams is inherited; it is reapplied here because a configuration change
		// can alter the space it accounts for.
		if (Build.VERSION.SDK_INT >= 19) {
			rootScroll.setLayoutParams(contentLayoutParams);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.Create_post));
		// The event must be present: post() reads event.name with no null check.
		event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
		prefilledText = getIntent().getStringExtra(getString(R.string.text));
		session = getIntent().getStringExtra(getString(R.string.const_session));

		setContentView(R.layout.add_post_activity);

		rootScroll = (ScrollView) findViewById(R.id.root);

		iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		messageEdit = (EditText) findViewById(R.id.msg);

		if (!AppUtils.isBlank(prefilledText)) {
			messageEdit.setText(prefilledText);
			// Places the cursor after the prefilled text so the user keeps typing at its end.
			messageEdit.setSelection(messageEdit.getText().length());
		}

		postLayout = (LinearLayout) findViewById(R.id.post_layout);
		cameraButton = (TextView) findViewById(R.id.camera);
		galleryButton = (TextView) findViewById(R.id.gallery);

		facebookSwitch = (FacebookSwitch) findViewById(R.id.fb_switch);
		twitterSwitch = (TwitterSwitch) findViewById(R.id.twitter_switch);
		facebookSwitch.setOnConnectListener(new Refreshable() {

			@Override
			public void onRefresh() {
				if (AppUtils.isNetworkAvailable(AddPostActivity.this)) {
					facebookHelper = new FacebookLoginHelper(AddPostActivity.this);
					facebookHelper.setLoginListener(new LoginListener() {

					});
					facebookHelper.setFailureListener(new FailureListener() {

						@Override
						public void onFailure() {
							if (progressDialog != null)
								progressDialog.dismiss();
						}
					});
					facebookHelper.setSuccessListener(new SuccessListener() {

						@Override
						public void onSuccess() {
							// After login, the token and user id are sent to the server by
							// FacebookLinkTask. The Facebook id is saved locally only when that
							// link succeeds.
							shareTask = new FacebookLinkTask(AddPostActivity.this, facebookHelper.token,
									facebookHelper.userId);
							shareTask.setListener(new BooleanCallback() {

								@Override
								public void onResult(boolean result) {
									if (result) {
										SessionStore.setFacebookId(facebookHelper.userId, getApplicationContext());
									}
									// This runs whether linking succeeded or not, so the switch
									// shows as off again if no Facebook session is left.
									facebookSwitch.uncheckIfLoggedOut();
									if (progressDialog != null)
										progressDialog.dismiss();
								}
							});
							shareTask.execute();
						}
					});
					facebookHelper.login();
				} else
					AppUtils.showNoInternetToast(AddPostActivity.this);
			}
		});

		facebookSwitch.setSwitchTypeface(iconTypeface);
		twitterSwitch.setSwitchTypeface(iconTypeface);
		imagePreview = (ImageView) findViewById(R.id.img_preview);
		deleteImageButton = (TextView) findViewById(R.id.delete_image);
		deleteImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing pending makes post() send text only. Recycling frees the bitmap memory,
				// so the preview is cleared first and stops drawing it.
				pending = false;
				imagePreview.setImageBitmap(null);
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				deleteImageButton.setVisibility(View.GONE);

			}
		});
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		deleteImageButton.setTypeface(iconTypeface);
		cameraButton.setTypeface(iconTypeface);
		galleryButton.setTypeface(iconTypeface);

		if (Build.VERSION.SDK_INT >= 19) {
			rootScroll.setLayoutParams(contentLayoutParams);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		RelativeLayout layout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
		doneIcon = (TextView) layout.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		// On API 19 and up, the filter multiplies the spinner's RGB by zero and then adds white.
		// Older versions tint it white with SRC_IN. Either way the spinner shows white.
		if (Build.VERSION.SDK_INT >= 19)
			progressBar.getIndeterminateDrawable().setColorFilter(
					new LightingColorFilter(0xFF000000, resources.getColor(R.color.white)));
		else
			progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white),
					PorterDuff.Mode.SRC_IN);

		// doneIcon and progressBar exist only after the menu is inflated; post() relies on both of
		// them.
		doneIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				post();
			}
		});

		Typeface regularFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		doneIcon.setTypeface(regularFont);
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera) {
			openCamera();
		} else if (v.getId() == R.id.gallery) {
			openGallery();
		}
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (facebookHelper != null)
			facebookHelper.handleActivityResult(requestCode, resultCode, data);
		
		// Twitter results are always forwarded. Facebook results are forwarded only if a Facebook
		// connect attempt has created the helper.
		twitterSwitch.getmTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected final void createCameraImageUri() {
		// Called once an image has been picked or captured into the inherited bitmap. It shows the
		// preview and lets the user remove the image.
		imagePreview.setImageBitmap(bitmap);
		deleteImageButton.setVisibility(View.VISIBLE);
		new StringBuilder().append(pending);
	}

	@Override
	protected void onStart() {
		// Runs on each return to the screen, so the Twitter switch turns off if the Twitter
		// session ended while the screen was away.
		twitterSwitch.uncheckIfLoggedOut();
		super.onStart();
	}

	public void post() {
		if (AppUtils.isNetworkAvailable(this)) {
			// A post needs either an attached photo or non-blank text. With neither, only the
			// validation toast is shown.
			if (pending || AppUtils.isNotBlank(messageEdit.getEditableText().toString())) {
				boolean toggled = facebookSwitch.isChecked();
				boolean twitterToggled = twitterSwitch.isChecked();

				// Example: Facebook on and Twitter off gives 1, Facebook off and Twitter on gives
				// 2, and both on gives 3.
				if (toggled) {
					if (twitterToggled)
						shareMode = 3;
					else
						shareMode = 1;
				} else if (twitterToggled)
					shareMode = 2;
				else
					shareMode = 0;

				hideKeyboard();

				// The spinner replaces the done icon while the task runs, and the callback swaps
				// them back whatever the result. On failure the screen stays open, so the post can
				// be retried.
				progressBar.setVisibility(View.VISIBLE);
				doneIcon.setVisibility(View.GONE);

				postTask = new EventPostTask(AddPostActivity.this, event.name, messageEdit.getEditableText()
						.toString(), shareMode);
				postTask.setListener(new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						progressBar.setVisibility(View.GONE);
						doneIcon.setVisibility(View.VISIBLE);
						if (result) {
							// When the activity is hosted inside a parent activity, the result is
							// set on the parent so the caller receives it.
							if (getParent() == null)
								setResult(RESULT_OK);
							else
								getParent().setResult(RESULT_OK);
							finish();
							Toast.makeText(AddPostActivity.this, getString(R.string.Post_sent), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
				postTask.sessionId = session;
				// The image is sent as a Base64 string only when a photo is attached; otherwise
				// the task's image stays unset.
				if (pending) {
					postTask.image = AppUtils.encodeBitmapToBase64(bitmap);

				}
				System.gc();
				postTask.execute();

				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Event_Id", event.name);
					if (toggled)
						params.put("Social", "Facebook");
					// When both switches are on, the Social value set just above is replaced by
					// "Facebook,Twitter", so only one value is logged.
					if (twitterToggled)
						params.put("Social", toggled ? "Facebook,Twitter" : "Twitter");
					FlurryAgent.logEvent(getString(R.string.event_add_post), params);
				} catch (Exception e) {
				}

			} else
				Toast.makeText(this, getString(R.string.post_validation_msg), Toast.LENGTH_SHORT).show();
		} else
			AppUtils.showNoInternetToast(this);
	}

	@Override
	public void onBackPressed() {
		confirmDiscard();
	}

	private void confirmDiscard() {
		// Only typed text triggers the confirmation; an attached photo with an empty message is
		// discarded without asking.
		if (AppUtils.isNotBlank(messageEdit.getEditableText().toString())) {
			AlertDialog.Builder builder;
			if (android.os.Build.VERSION.SDK_INT < 11) {
				builder = new AlertDialog.Builder(this);
			} else {
				builder = new AlertDialog.Builder(this,
						AlertDialog.THEME_HOLO_LIGHT);
			}

			// The positive button, labelled cancel, only closes the dialog and keeps the draft.
			// The negative button, labelled discard, finishes the activity.
			builder.setMessage(getString(R.string.discard_post__msg))
					.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();

						}
					}).setNegativeButton(getString(R.string.discard), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();

						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else
			super.onBackPressed();
	}
}
