/*
 * Lets the user write a message, attach one picture through the base class's camera or gallery
 * flow, and choose Facebook and Twitter sharing before sending. The done icon lives in the action
 * bar menu, so checkIn can only run after onCreateOptionsMenu has found it and the progress bar.
 * Connecting the Facebook switch logs in through FacebookLoginHelper and then links the account on
 * the server; Twitter login goes through the switch's own auth client. Activity results are passed
 * to both, and the attached bitmap is recycled when it is removed or the screen is destroyed.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.facebook.FacebookLoginHelper;
import com.drarevex.eventtus.android.facebook.FailureListener;
import com.drarevex.eventtus.android.facebook.LoginListener;
import com.drarevex.eventtus.android.facebook.SuccessListener;
import com.drarevex.eventtus.android.loaders.FacebookLinkTask;
import com.drarevex.eventtus.android.loaders.PostToEventRequest;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.widget.FacebookSwitch;
import com.drarevex.eventtus.android.widget.Refreshable;
import com.drarevex.eventtus.android.widget.TwitterSwitch;

/**
 * Checks the user in to a running event, with an optional message and picture, and optional
 * sharing to Facebook and Twitter. The check-in is a post of type 3 (PostToEventRequest). Opened
 * from EventActionsFragment's check-in tile with the event under event_basic.
 */
public class CheckInActivity extends MediaAbstractFragmentActivity implements View.OnClickListener {

    EditText messageField;
    TextView doneIcon, cameraIcon, galleryIcon, deleteImageIcon;
    ImageView imagePreview;
    ProgressBar progressBar;
    ScrollView rootView;

    FacebookSwitch facebookSwitch;
    TwitterSwitch twitterSwitch;

    Typeface iconTypeface;

    /**
     * Read from event_basic in onCreate; only its name is sent with the check-in.
     */
    Event2 eventInfo;

    /**
     * Created anew on each Facebook connect and null before the first one, which onActivityResult
     * checks before forwarding.
     */
    protected FacebookLoginHelper facebookSession;

    // share type: 1 = Facebook, 2 = Twitter, 3 = both
    int shareType;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT >= 19) {
            // Reapplies the base's content layout params after a configuration change, matching
            // onCreate on API 19 and later.
            rootView.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.checkin));
        setContentView(R.layout.check_in_activity);
        rootView = (ScrollView) findViewById(R.id.root);
        eventInfo = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        messageField = (EditText) findViewById(R.id.msg);
        messageField.setHint(getString(R.string.checkin_hint));
        // One icon font from the assets serves the camera, gallery and delete icons, both switches
        // and the done icon.
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        cameraIcon = (TextView) findViewById(R.id.camera);
        galleryIcon = (TextView) findViewById(R.id.gallery);
        imagePreview = (ImageView) findViewById(R.id.img_preview);
        deleteImageIcon = (TextView) findViewById(R.id.delete_image);
        cameraIcon.setOnClickListener(this);
        galleryIcon.setOnClickListener(this);
        deleteImageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without pending the check-in goes out without a picture.
                pending = false;
                // The preview lets go of the bitmap before it is recycled, since drawing a
                // recycled bitmap throws; nulling it keeps onDestroy from recycling it a second
                // time.
                imagePreview.setImageBitmap(null);
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                deleteImageIcon.setVisibility(View.GONE);
            }
        });
        cameraIcon.setTypeface(iconTypeface);
        galleryIcon.setTypeface(iconTypeface);
        deleteImageIcon.setTypeface(iconTypeface);

        facebookSwitch = (FacebookSwitch) findViewById(R.id.fb_switch);
        twitterSwitch = (TwitterSwitch) findViewById(R.id.twitter_switch);

        facebookSwitch.setOnConnectListener(new Refreshable() {
            @Override
            public void onRefresh() {
                // Without a network the login is not started and only a toast is shown.
                if (AppUtils.isNetworkAvailable(CheckInActivity.this)) {
                    facebookSession = new FacebookLoginHelper(CheckInActivity.this);
                    facebookSession.setLoginListener(new LoginListener() {
                    });
                    facebookSession.setFailureListener(new FailureListener() {
                        @Override
                        public void onFailure() {
                        }
                    });
                    facebookSession.setSuccessListener(new SuccessListener() {
                        @Override
                        public void onSuccess() {
                            // Runs once Facebook login succeeds, linking the account on the server
                            // with the token and user id the helper now holds.
                            final FacebookLinkTask linkTask = new FacebookLinkTask(CheckInActivity.this,
                                    facebookSession.token, facebookSession.userId);
                            linkTask.setListener(new BooleanCallback() {

                                @Override
                                public void onResult(boolean result) {
                                    // The Facebook id is saved only when the server confirms the
                                    // link; the switch is refreshed through uncheckIfLoggedOut on
                                    // either outcome.
                                    if (result) {
                                        SessionStore.setFacebookId(facebookSession.userId, getApplicationContext());
                                    }
                                    facebookSwitch.uncheckIfLoggedOut();
                                }

                            });
                            linkTask.execute();
                        }
                    });
                    facebookSession.login();
                } else AppUtils.showNoInternetToast(CheckInActivity.this);
            }
        });

        facebookSwitch.setSwitchTypeface(iconTypeface);
        twitterSwitch.setSwitchTypeface(iconTypeface);

        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu2, menu);
        // The done icon and progress bar sit in the action view of the action_filter item, so both
        // stay null until the menu is built.
        final RelativeLayout menuActionView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
        doneIcon = (TextView) menuActionView.findViewById(R.id.done_icon);
        progressBar = (ProgressBar) menuActionView.findViewById(R.id.progressBar);
        if (Build.VERSION.SDK_INT >= 19) {
            // Both branches paint the spinner white: the lighting filter's black multiplier zeroes
            // each color channel and its white addend sets each to full, while older APIs use
            // SRC_IN with white.
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, resources.getColor(R.color.white)));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        doneIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        doneIcon.setTypeface(iconTypeface);
        return true;
    }

    /**
     * The message may be blank: a check-in without text reads "Checked in" in the feed.
     */
    final void checkIn() {
        if (AppUtils.isNetworkAvailable(this)) {
            hideKeyboard();
            boolean fb = facebookSwitch.isChecked();
            boolean twitter = twitterSwitch.isChecked();
            // Example: Facebook on and Twitter off gives 1, both on give 3, neither gives 0.
            if (fb) {
                if (twitter) shareType = 3;
                else shareType = 1;
            } else if (twitter) shareType = 2;
            else shareType = 0;

            // The spinner replaces the done icon while the request runs, so the icon cannot be
            // tapped again; both are restored on every outcome.
            progressBar.setVisibility(View.VISIBLE);
            doneIcon.setVisibility(View.GONE);
            final PostToEventRequest request = new PostToEventRequest(this, eventInfo.name,
                    messageField.getText().toString(), shareType);
            request.setListener(new BooleanCallback() {

                @Override
                public void onResult(boolean result) {
                    progressBar.setVisibility(View.GONE);
                    doneIcon.setVisibility(View.VISIBLE);
                    // On failure the screen stays open with its message and picture kept, and
                    // nothing is shown.
                    if (result) {
                        // RESULT_OK tells the opener that the check-in was posted.
                        setResult(RESULT_OK);
                        finish();
                        Toast.makeText(CheckInActivity.this, getString(R.string.checked_in), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The picture goes out Base64-encoded, and only when one is attached.
            if (pending) request.imageUrl = AppUtils.encodeBitmapToBase64(bitmap);
            request.postToEvent2();
        } else AppUtils.showNoInternetToast(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera) {
            startCameraActivity();
        } else if (v.getId() == R.id.gallery) {
            startGalleryActivity();
        }
    }

    /**
     * Called by the base once a picked or taken picture is decoded into bitmap.
     */
    @Override
    protected final void createCameraImageUri() {
        imagePreview.setImageBitmap(bitmap);
        deleteImageIcon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; each result is then offered to the Facebook helper, if one exists, and
        // always to the Twitter switch's auth client, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookSession != null) {
            facebookSession.handleActivityResult(requestCode, resultCode, data);
        }
        twitterSwitch.getmTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // The Twitter switch is re-synced through uncheckIfLoggedOut every time the screen comes
        // to the front, before super.onStart.
        twitterSwitch.uncheckIfLoggedOut();
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Frees the attached picture's pixel memory; a picture deleted earlier has already left
        // bitmap null.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }
}
