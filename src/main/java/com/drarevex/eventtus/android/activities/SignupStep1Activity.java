/*
 * First signup screen: it collects display name, email, username and password, validates them,
 * then creates or completes the account and moves on to SignupStep2Activity. A location search
 * starts when the screen opens. If the user submits before it finishes, pendingSignup is set and
 * the search's finish callback continues with next(). When the intent carries a User extra, the
 * form is prefilled, the password becomes optional and submission updates the profile through
 * EditProfileRequest instead of creating an account with SignupTask. On success both paths record
 * the login time if there is a location fix, start step two, set RESULT_OK with a flag extra on
 * this activity or its parent, and finish.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EditProfileRequest;
import com.drarevex.eventtus.android.loaders.SignupTask;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.Analytics;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateTimeFormat;
import com.drarevex.eventtus.android.utils.LocationCallback;
import com.drarevex.eventtus.android.utils.LocationFinder;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SignupStep1Activity extends ProfileMediaSherlockFragmetActivity {

    Button signupButton;
    EditText usernameField, displayNameField, emailField, passwordField;
    TextView cameraIcon, termsText;
    ProgressBar progressBar;
    Typeface iconTypeface;
    /**
     * locationReady becomes true once the location search ends; pendingSignup records a valid
     * submission that is waiting for it.
     */
    boolean locationReady, pendingSignup;
    EventtusApplication app;

    /**
     * Rendered through Html.fromHtml, and the link is made clickable by the LinkMovementMethod set
     * in onCreate.
     */
    private final String termsHtml = "By signing up you agree to the <a href=\"http://www.signup-terms.example/terms\">Terms of Use</a>.";

    LocationFinder locationHelper;
    Resources resources2;

    /**
     * True only when started with a User extra; it makes the password optional and sends next()
     * down the profile-update path.
     */
    boolean fromFacebook = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar(false);
        resources2 = getResources();
        setContentView(R.layout.signup_1);
        usernameField = (EditText) findViewById(R.id.username);
        displayNameField = (EditText) findViewById(R.id.display_name);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        termsText = (TextView) findViewById(R.id.terms_msg);
        cameraIcon = (TextView) findViewById(R.id.camera);
        signupButton = (Button) findViewById(R.id.signup_btn);

        // The click handler calls createCameraImageUri, which validates the form and then either
        // continues or waits for location.
        signupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createCameraImageUri();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.loader);

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources2.getColor(R.color.white)));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(resources2.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        iconTypeface = Typeface.createFromAsset(
                getAssets(),
                "fontawesome-webfont.ttf"
        );
        locationHelper = new LocationFinder(this);
        // The search runs without toasts; only its finish callback matters to the signup flow.
        locationHelper.showToasts = false;
        locationHelper.listener = new LocationCallback() {

            @Override
            public void onSearchStarted() {
            }

            // Marks location as ready and resumes a submission that was deferred while the search
            // was still running.
            @Override
            public void onSearchFinished() {
                locationReady = true;
                if (pendingSignup) next();
            }
        };
        // Posting defers the start until after onCreate returns, because the runnable runs later
        // on the main thread's queue.
        new Handler().post(new Runnable() {
            public void run() {
                locationHelper.start();
            }
        });
        app = (EventtusApplication) getApplication();
        profileImage = (ImageView) findViewById(R.id.user_image);
        cameraIcon.setTypeface(iconTypeface);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(Html.fromHtml(termsHtml));

        // Half of this size becomes the corner radius of the rounded profile image.
        int profileImgSize = resources2.getDimensionPixelSize(R.dimen.event_card_user_size);

        final Bundle extras = getIntent().getExtras();
        // Facebook case: the user's subtitle fills the username field, name fills the display
        // name, and description is loaded as the profile image URL.
        if (extras != null && extras.containsKey(getString(R.string.user))) {
            user = (User) extras.get(getString(R.string.user));
            email = extras.getString(getString(R.string.user_email));

            fromFacebook = true;
            usernameField.setText(user.subtitle);
            displayNameField.setText(user.name);
            emailField.setText(email);
            signupButton.setText(getString(R.string.continue_txt));
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.displayer(new RoundedBitmapDisplayer(profileImgSize / 2));
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.cacheInMemory(true);
            DisplayImageOptions displayOptions = builder.cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(user.description, profileImage, displayOptions);
            // Analytics failures are swallowed so they cannot interrupt the screen setup.
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Source", "Facebook");
                FlurryAgent.logEvent(getString(R.string.event_created_account), params);
                HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.event_created_account))
                        .setAction("Facebook_Connect");
                Analytics.createTracker((Context) this).send(event.build());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Validates the form in a fixed order and marks only the first failing field. Example: a name
     * is given, the email is valid and the username is "a b", so only the username field gets the
     * whitespace error.
     */
    public void createCameraImageUri() {
        if (AppUtils.isNetworkAvailable(this)) {
            boolean isValid = true;
            if (AppUtils.isBlank(displayNameField.getEditableText().toString())) {
                isValid = false;
                displayNameField.setError(getString(R.string.name_validation));
            } else if (!AppUtils.isValidEmail(emailField.getEditableText().toString())) {
                isValid = false;
                emailField.setError(getString(R.string.enter_valid_email));
            } else if (AppUtils.isBlank(usernameField.getEditableText().toString())) {
                isValid = false;
                usernameField.setError(getString(R.string.username_validation));
            } else if (AppUtils.containsWhitespace(usernameField.getEditableText().toString())) {
                isValid = false;
                usernameField.setError(getString(R.string.username_cant_cpntain_space));
            } else if (!fromFacebook && (AppUtils.isBlank(passwordField.getEditableText().toString())
                    || passwordField.getEditableText().toString().length() < 6)) {
                isValid = false;
                passwordField.setError(getString(R.string.pass_validation));
            }

            if (isValid) {
                hideKeyboard();
                // If the location search is still running, the spinner is shown and next() is left
                // to the search's finish callback.
                if (locationReady) {
                    next();
                } else {
                    showLoading();
                    pendingSignup = true;
                }
            }
        } else AppUtils.showNoInternetToast(this);
    }

    /**
     * Called directly after validation or later from the location callback, so it checks the
     * network again and undoes the loading state when offline.
     */
    final void next() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (fromFacebook) {
                signUpSocial();
            } else {
                // Even outside the Facebook flow, a user who is already logged in goes through the
                // profile update instead of creating a new account.
                user = app.loadCurrentUser();
                if (user != null && app.isLoggedIn()) {
                    signUpSocial();
                } else {
                    showLoading();
                    // Only the username is trimmed; the email, display name and password are sent
                    // as typed.
                    final SignupTask signupTask = new SignupTask(this, usernameField.getEditableText().toString().trim(),
                            emailField.getEditableText().toString(), displayNameField.getEditableText().toString(),
                            passwordField.getEditableText().toString());
                    signupTask.setListener(new BooleanCallback() {

                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                // The login time is stored only when the location search produced
                                // a fix.
                                if (locationHelper.hasFix) {
                                    DateTimeFormat formatter = new DateTimeFormat();
                                    SessionStore.setLoggedAt(formatter.format(new Date(System.currentTimeMillis())),
                                            SignupStep1Activity.this);
                                }
                                user = signupTask.user;
                                // If the task reports success but holds no user, nothing happens
                                // apart from hiding the spinner and enabling the button again.
                                if (user != null) {
                                    app.saveLogin(user, signupTask.token);
                                    FlurryAgent.setUserId(user.id);
                                    try {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("Source", "Email");
                                        FlurryAgent.logEvent(getString(R.string.event_created_account), params);
                                        Tracker tracker = Analytics.createTracker((Context) SignupStep1Activity.this);
                                        tracker.set("&uid", user.id);
                                        HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
                                                .setCategory(getString(R.string.event_created_account))
                                                .setAction("Email_Signup");
                                        tracker.send(event.build());
                                    } catch (Exception e) {

                                    }
                                    Intent nextStep = getNextIntent();
                                    startActivityForResult(nextStep, 5);
                                    Intent broadcast = new Intent();
                                    broadcast.putExtra(getString(R.string.flag), true);
                                    // When this activity is embedded in a parent, the result goes
                                    // to the parent so the caller receives it.
                                    if (getParent() == null) setResult(Activity.RESULT_OK, broadcast);
                                    else getParent().setResult(Activity.RESULT_OK, broadcast);
                                    finish();
                                }
                            } else {
                                // Each status code the code recognises puts its message on the
                                // username or email field; any other code leaves the form without
                                // an error.
                                if (signupTask.getStatusCode() == 131001) {
                                    usernameField.setError(resources2.getString(R.string.username_taken));
                                } else if (signupTask.getStatusCode() == 131004) {
                                    usernameField.setError(signupTask.getMessage());
                                } else if (signupTask.getStatusCode() == 131003) {
                                    emailField.setError(resources2.getString(R.string.email_taken));
                                } else if (signupTask.getStatusCode() == 131002) {
                                    emailField.setError(resources2.getString(R.string.email_invalid));
                                }
                            }
                            // Runs for every outcome and undoes showLoading.
                            progressBar.setVisibility(View.GONE);
                            signupButton.setEnabled(true);
                        }
                    });
                    // Coordinates are attached only when a fix exists; otherwise the task keeps
                    // its own defaults.
                    if (locationHelper.hasFix) {
                        double lng = locationHelper.location.getLongitude();
                        double lat = locationHelper.location.getLatitude();
                        signupTask.longitude = lng;
                        signupTask.latitude = lat;
                    }
                    // The bitmap is encoded and sent only when pending is set.
                    if(pending) signupTask.picture = AppUtils.encodeBitmapToBase64(bitmap);
                    signupTask.execute();
                }
            }
        } else {
            AppUtils.showNoInternetToast(this);
            pendingSignup = false;
            progressBar.setVisibility(View.GONE);
            signupButton.setEnabled(true);
        }
    }

    /**
     * Filled from the intent extras in the Facebook case; next() may overwrite user with the saved
     * current user.
     */
    User user;
    String email;

    /**
     * Updates the profile with the form values instead of creating an account; used for the
     * Facebook flow and for users who are already logged in.
     */
    private void signUpSocial() {
        showLoading();
        final EditProfileRequest loader = new EditProfileRequest(this, displayNameField.getEditableText().toString(),
                emailField.getEditableText().toString(), usernameField.getEditableText().toString());
        loader.setListener(new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (locationHelper.hasFix) {
                        DateTimeFormat formatter = new DateTimeFormat();
                        SessionStore.setLoggedAt(formatter.format(new Date(System.currentTimeMillis())),
                                SignupStep1Activity.this);
                    }
                    Intent nextStep = getNextIntent();
                    // Tells step two whether this signup came through Facebook.
                    nextStep.putExtra(getString(R.string.fb), fromFacebook);
                    startActivityForResult(nextStep, 5);
                    Intent broadcast = new Intent();
                    broadcast.putExtra(getString(R.string.flag), true);
                    if (getParent() == null) setResult(Activity.RESULT_OK, broadcast);
                    else getParent().setResult(Activity.RESULT_OK, broadcast);
                    finish();
                } else {
                    // Each status code the code recognises puts its message on the username or
                    // email field, and other failures leave the form unmarked.
                    if (loader.getStatusCode() == 115003) {
                        usernameField.setError(loader.getMessage());
                    } else if (loader.getStatusCode() == 115002) {
                        emailField.setError(getString(R.string.invalid_taken_email));
                    }
                }
                progressBar.setVisibility(View.GONE);
                signupButton.setEnabled(true);
            }
        });
        // The password is sent only when it is non-blank, so it stays optional on this path.
        if (AppUtils.isNotBlank(passwordField.getEditableText().toString()))
            loader.password = passwordField.getEditableText().toString();
        if (locationHelper.hasFix) {
            double lng = locationHelper.location.getLongitude();
            double lat = locationHelper.location.getLatitude();
            loader.longitude = lng;
            loader.latitude = lat;
        }
        if (pending)
            loader.picture = AppUtils.encodeBitmapToBase64(bitmap);
        loader.editProfile2();
    }

    /**
     * Disabling the button prevents a second submission while a request or the location search is
     * pending.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        signupButton.setEnabled(false);
    }

    /**
     * Both success paths open this intent, so a subclass can override it to change the next
     * screen.
     */
    protected Intent getNextIntent() {
        return new Intent(this, SignupStep2Activity.class);
    }
}
