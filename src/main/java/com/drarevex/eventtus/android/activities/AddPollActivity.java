/*
 * Lets a user compose a poll for an event: a question, an optional description, a growing list of
 * answer fields, an optional image, and Facebook/Twitter sharing toggles. onCreate builds the form
 * and wires the Facebook connect flow. The done icon created in onCreateOptionsMenu calls
 * submitPoll, which validates the form, packs it into a CreatePollRequest and closes the screen on
 * success. The image state (bitmap, pending) is shared with the inherited media handling. Login
 * results return through onActivityResult to the Facebook helper and the Twitter client, and
 * leaving with a non-blank question goes through a discard prompt.
 */
package com.drarevex.eventtus.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.facebook.FailureListener;
import com.drarevex.eventtus.android.facebook.FacebookLoginHelper;
import com.drarevex.eventtus.android.facebook.LoginListener;
import com.drarevex.eventtus.android.facebook.SuccessListener;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.CreatePollRequest;
import com.drarevex.eventtus.android.loaders.FacebookLinkTask;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.widget.FacebookSwitch;
import com.drarevex.eventtus.android.widget.Refreshable;
import com.drarevex.eventtus.android.widget.TwitterSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddPollActivity extends MediaAbstractFragmentActivity implements
		OnClickListener {
	LayoutInflater layoutInflater;
	Event2 event;
	LinearLayout answersLayout;
	/**
	 * Every answer field in creation order, including the first and second; submitPoll reads all
	 * of them and sends only the non-blank ones.
	 */
	ArrayList<EditText> answerInputs;
	EditText firstAnswerInput, secondAnswerInput, questionInput,
			descriptionInput;
	FacebookSwitch facebookSwitch;
	TwitterSwitch twitterSwitch;
	protected FacebookLoginHelper facebookHelper;
	protected ProgressDialog progressDialog;
	TextView deleteImageButton;
	TextView cameraButton;
	TextView galleryButton;
	TextView doneIcon;
	ProgressBar progressBar;
	Typeface iconTypeface;
	protected ImageView imagePreview;
	/**
	 * Pixel margin for the left, top and right of each answer field; onCreate must set it before
	 * the first createAnswerField call, which reads it.
	 */
	int answerPadding;
	/**
	 * Number of answer fields created so far; each new field takes it as view id and hint number,
	 * so the highest id always marks the newest field.
	 */
	int answerCounter = 0;
	/**
	 * Share code chosen in submitPoll from the two switches and copied into the request.
	 */
	int shareMode;

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Up navigation goes through the same discard check as the back key, so both exits protect
		// a typed question.
		switch (item.getItemId()) {
		case android.R.id.home:
			confirmDiscard();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.Create_poll));
		// Event handed in by the caller under a string-resource key; its name is sent as the
		// poll's event identifier and as the analytics event id.
		event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
		setContentView(R.layout.add_poll_activity);
		iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		answerInputs = new ArrayList<EditText>();
		answersLayout = (LinearLayout) findViewById(R.id.answers);
		questionInput = (EditText) findViewById(R.id.question);
		descriptionInput = (EditText) findViewById(R.id.description);
		answerPadding = (int) resources.getDimensionPixelSize(R.dimen.padding_6);
		// The two mandatory answers are created here; only the second gets the focus listener that
		// appends more fields.
		firstAnswerInput = createAnswerField();
		answerInputs.add(firstAnswerInput);
		secondAnswerInput = createAnswerField();
		answerInputs.add(secondAnswerInput);
		facebookSwitch = (FacebookSwitch) findViewById(R.id.fb_switch);
		twitterSwitch = (TwitterSwitch) findViewById(R.id.twitter_switch);
		// Turning the Facebook switch on starts a login; on success the token and user id are
		// linked by FacebookLinkTask, and the Facebook id is stored in the session only if that
		// link succeeds.
		facebookSwitch.setOnConnectListener(new Refreshable() {

			@Override
			public void onRefresh() {
				if (AppUtils.isNetworkAvailable(AddPollActivity.this)) {
					facebookHelper = new FacebookLoginHelper(
							AddPollActivity.this);
					facebookHelper
							.setLoginListener(new LoginListener() {
							});
					facebookHelper
							.setFailureListener(new FailureListener() {

								@Override
								public void onFailure() {
									if (progressDialog != null) {
										progressDialog.dismiss();
									}

								}
							});
					facebookHelper
							.setSuccessListener(new SuccessListener() {

								@Override
								public void onSuccess() {
									FacebookLinkTask linkTask = new FacebookLinkTask(
											AddPollActivity.this,
											facebookHelper.token,
											facebookHelper.userId);
									linkTask.setListener(new BooleanCallback() {
										@Override
										public void onResult(boolean success) {
											if (success) {
												SessionStore
														.setFacebookId(
																facebookHelper.userId,
																getApplicationContext());
											}
											// Runs whether or not linking worked, so after a
											// failed link the switch again matches the real
											// logged-in state.
											facebookSwitch
													.uncheckIfLoggedOut();
											if (progressDialog != null) {
												progressDialog.dismiss();
											}
											
										}
									});
									linkTask.execute();
								}
							});
					facebookHelper.login();
				} else {
					AppUtils.showNoInternetToast(AddPollActivity.this);
				}

			}

		});

		facebookSwitch.setSwitchTypeface(iconTypeface);
		twitterSwitch.setSwitchTypeface(iconTypeface);
		imagePreview = (ImageView) findViewById(R.id.img_preview);
		deleteImageButton = (TextView) findViewById(R.id.delete_image);

		deleteImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing pending makes submitPoll skip image encoding; the bitmap is recycled
				// and nulled so onDestroy does not recycle it twice.
				pending = false;
				imagePreview.setImageBitmap(null);
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				System.gc();
				deleteImageButton.setVisibility(View.GONE);
				imagePreview.setVisibility(View.GONE);
			}
		});

		cameraButton = (TextView) findViewById(R.id.camera);
		galleryButton = (TextView) findViewById(R.id.gallery);
		cameraButton.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		cameraButton.setTypeface(iconTypeface);
		deleteImageButton.setTypeface(iconTypeface);
		galleryButton.setTypeface(iconTypeface);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu2, menu);
		final MenuItem progressMenuItem = menu
				.findItem(R.id.action_filter);
		RelativeLayout startPostView = (RelativeLayout) MenuItemCompat
				.getActionView(progressMenuItem);
		doneIcon = (TextView) startPostView
				.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) startPostView
				.findViewById(R.id.progressBar);

		// Multiplying by black zeroes every channel and then adding white, so the spinner is drawn
		// plain white on these versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			progressBar
					.getIndeterminateDrawable()
					.setColorFilter(
							new LightingColorFilter(
									Color.BLACK,
									resources
											.getColor(R.color.white)));
		} else {
			// Older versions paint the spinner white with SRC_IN instead.
			progressBar.getIndeterminateDrawable().setColorFilter(
					resources
							.getColor(R.color.white),
					PorterDuff.Mode.SRC_IN);
		}

		doneIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyboard();
				submitPoll();
			}
		});
		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		doneIcon.setTypeface(typeFace);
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

	/**
	 * Inflates one answer field, numbers it and appends it to answersLayout. From the second field
	 * on, focusing the field whose id equals answerCounter (the newest one) creates another, so an
	 * empty field always waits at the end. Example: with fields 1 and 2, focusing field 2 adds
	 * field 3 and raises the counter to 3; focusing field 2 again adds nothing, because 2 no
	 * longer equals 3.
	 */
	final EditText createAnswerField() {

		answerCounter++;
		final EditText text = (EditText) layoutInflater.inflate(R.layout.poll_answer_layout, null);
		text.setId(answerCounter);
		text.setHint(getString(R.string.answer) + " # " + answerCounter);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		lp.setMargins(answerPadding, answerPadding, answerPadding, 0);
		text.setLayoutParams(lp);
		answersLayout.addView(text);
		answersLayout.invalidate();

		if (answerCounter > 1) {
			// Focusing the last answer field appends a new empty one
			text.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {
						// The counter is read at focus time, not creation time, which is what
						// stops older fields from adding more.
						if (text.getId() == answerCounter) {
							EditText answerInput = createAnswerField();
							answerInputs.add(answerInput);
						}
					}
				}
			});
		}
		
		return text;
	}

	@Override
	protected void onDestroy() {
		// Frees the picked or captured image as the screen goes away.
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
		// facebookHelper exists only after the switch has started a login; the Twitter switch's
		// auth client is always given the result.
		if (facebookHelper != null) {
			facebookHelper.handleActivityResult(requestCode, resultCode, data);
		}
		twitterSwitch.getmTwitterAuthClient().onActivityResult(requestCode,
				resultCode, data);
	}

	@Override
	protected final void createCameraImageUri() {
		// Shows the current bitmap and reveals the delete button, undoing what the delete handler
		// hides.
		imagePreview.setImageBitmap(bitmap);
		imagePreview.setVisibility(View.VISIBLE);
		deleteImageButton.setVisibility(View.VISIBLE);
	}


	@Override
	protected void onStart() {
		// Refreshes the Twitter switch each time the screen becomes visible, so it is unchecked if
		// the Twitter session has ended meanwhile.
		twitterSwitch.uncheckIfLoggedOut();
		super.onStart();
	}
	/**
	 * Checks the question, then the first answer, then the second; the else-if chain flags only
	 * the first blank one, so each tap reports one error. A toast duration of 0 equals
	 * Toast.LENGTH_SHORT.
	 */
	public final void submitPoll() {
		boolean validationSuccess = true;
		if (AppUtils.isBlank(questionInput.getEditableText().toString())) {
			String errorMessage = resources.getString(R.string.field_required_msg);
			questionInput.setError(errorMessage);
			Toast.makeText(AddPollActivity.this, errorMessage, (int) 0).show();
			validationSuccess = false;
		} else if (AppUtils.isBlank(firstAnswerInput.getEditableText()
				.toString())) {
			String errorMessage = resources.getString(R.string.poll_answer_required);
			firstAnswerInput.setError(errorMessage);
			Toast.makeText(AddPollActivity.this, errorMessage, (int) 0).show();
			validationSuccess = false;
		} else if (AppUtils.isBlank(secondAnswerInput.getEditableText()
				.toString())) {
			String errorMessage = resources.getString(R.string.poll_answer_required);
			secondAnswerInput.setError(errorMessage);
			Toast.makeText(AddPollActivity.this, errorMessage, (int) 0).show();
			validationSuccess = false;
		}

		if (validationSuccess) {
			if (AppUtils.isNetworkAvailable(AddPollActivity.this)) {
				hideKeyboard();
				// The spinner replaces the done icon while the request runs; the callback swaps
				// them back either way, so on failure the form stays open for another try.
				progressBar.setVisibility(View.VISIBLE);
				doneIcon.setVisibility(View.GONE);
				CreatePollRequest pollRequest = new CreatePollRequest(
						AddPollActivity.this, event.name, questionInput
								.getEditableText().toString());
				pollRequest.setListener(new BooleanCallback() {
					@Override
					public void onResult(boolean success) {
						progressBar.setVisibility(View.GONE);
						doneIcon.setVisibility(View.VISIBLE);
						if (success) {
							Toast.makeText(AddPollActivity.this,
									getString(R.string.poll_created),
									Toast.LENGTH_SHORT).show();
							// When this screen runs inside a parent activity, the result must be
							// set on the parent for the caller to receive RESULT_OK.
							if (getParent() == null) {
								setResult(RESULT_OK);
							} else {
								getParent().setResult(RESULT_OK);
							}
							finish();
						}
					}
				});
				// Blank answers, including the trailing empty field, are dropped: fields "Yes",
				// "", "No", "" send [Yes, No].
				ArrayList<String> optionNames = new ArrayList<String>();
				for (EditText answerInput : answerInputs) {
					if (AppUtils.isNotBlank(answerInput.getEditableText()
							.toString())) {
						optionNames.add(answerInput.getEditableText()
								.toString());
					}
				}

				pollRequest.optionNames = optionNames;
				boolean fbShare = facebookSwitch.isChecked();
				boolean twitterShare = twitterSwitch.isChecked();
				// 1 = Facebook, 2 = Twitter, 3 = both
				if (fbShare) {
					if (twitterShare) {
						shareMode = 3;
					} else {
						shareMode = 1;
					}
				} else {
					if (twitterShare) {
						shareMode = 2;
					} else {
						shareMode = 0;
					}
				}
				pollRequest.shareToSocial = shareMode;
				// The Social key ends as "Facebook", "Twitter" or "Facebook,Twitter", since the
				// second put overwrites the first when both switches are on. Any exception from
				// analytics is caught here, so logging cannot stop the poll from being sent.
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Event_Id", event.name);
					if (fbShare) {
						params.put("Social", "Facebook");
					}
					if (twitterShare) {
						params.put("Social", fbShare ? "Facebook,Twitter" : "Twitter");
					}
					FlurryAgent.logEvent(
							getString(R.string.event_add_poll), params);
				} catch (Exception e) {

				}
				if (AppUtils.isNotBlank(descriptionInput.getEditableText()
						.toString())) {
					pollRequest.description = descriptionInput
							.getEditableText().toString();
				}

				// pending is true only while a picked image is in use; the bitmap then goes to the
				// server as a Base64 string in imageUrl.
				if (pending) {
					pollRequest.imageUrl = AppUtils
							.encodeBitmapToBase64(bitmap);
				}
				System.gc();
				pollRequest.createPoll2();

			} else {
				AppUtils.showNoInternetToast(AddPollActivity.this);
			}
		}
	}

	@Override
	public void onBackPressed() {
		confirmDiscard();
	}

	/**
	 * Prompts only when the question has text; otherwise the default back handling closes the
	 * screen. The positive button is labelled cancel and only dismisses the dialog, while the
	 * negative discard button finishes the activity without sending anything.
	 */
	private void confirmDiscard() {
		if (AppUtils.isNotBlank(questionInput.getEditableText().toString())) {
			AlertDialog.Builder builder;
			// The themed Builder constructor exists only from Honeycomb on, so older versions use
			// the plain one.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(AddPollActivity.this);
			} else {
				builder = new AlertDialog.Builder(AddPollActivity.this,
						AlertDialog.THEME_HOLO_LIGHT);
			}
			builder.setMessage(getString(R.string.discard_post__msg))
					.setPositiveButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							})
					.setNegativeButton(getString(R.string.discard),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} else {
			super.onBackPressed();
		}
	}
}
