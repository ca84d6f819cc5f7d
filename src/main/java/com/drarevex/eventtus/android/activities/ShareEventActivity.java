/*
 * Lets the user share an event, received as an intent extra, to Facebook, Twitter or both, with an
 * optional message. Two switches choose the networks. The Facebook switch's connect callback runs
 * a login and then links the Facebook account to the app session. The done icon built in
 * onCreateOptionsMenu reads the switches into shareType, logs an analytics event and sends a
 * ShareEventRequest, and it closes the screen when the request succeeds. onActivityResult passes
 * results to both the Facebook helper and the Twitter switch's auth client, so both login flows
 * depend on it.
 */
package com.drarevex.eventtus.android.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.facebook.FacebookLoginHelper;
import com.drarevex.eventtus.android.facebook.FailureListener;
import com.drarevex.eventtus.android.facebook.LoginListener;
import com.drarevex.eventtus.android.facebook.SuccessListener;
import com.drarevex.eventtus.android.loaders.FacebookLinkTask;
import com.drarevex.eventtus.android.loaders.ShareEventRequest;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.widget.FacebookSwitch;
import com.drarevex.eventtus.android.widget.Refreshable;
import com.drarevex.eventtus.android.widget.TwitterSwitch;

import java.util.HashMap;
import java.util.Map;

public class ShareEventActivity extends KitkatStatusBarActivity {

    EditText messageField;
    TextView doneIcon, cameraIcon, galleryIcon;
    ProgressBar progressBar;
    ScrollView rootView;

    FacebookSwitch facebookSwitch;
    TwitterSwitch twitterSwitch;

    Typeface iconTypeface;

    /**
     * Only dismissed in this class, never created here, which is why the link callback checks it
     * for null first.
     */
    protected ProgressDialog progressDialog;

    /**
     * Read once in onCreate; its name serves as the event id for both the analytics event and the
     * share request, so a missing extra leaves it null and the done click fails.
     */
    Event2 eventInfo;

    /**
     * Created anew on each Facebook connect attempt and null until the first one, which is why
     * onActivityResult checks it before forwarding.
     */
    protected FacebookLoginHelper facebookSession;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On API 19 and up, applies the base activity's layout params again after a configuration
        // change, just as onCreate does at startup.
        if (Build.VERSION.SDK_INT >= 19) {
            rootView.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.share_event));
        setContentView(R.layout.check_in_activity);
        rootView = (ScrollView) findViewById(R.id.root);
        cameraIcon = (TextView) findViewById(R.id.camera);
        galleryIcon = (TextView) findViewById(R.id.gallery);
        cameraIcon.setVisibility(View.GONE);
        galleryIcon.setVisibility(View.GONE);
        eventInfo = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        messageField = (EditText) findViewById(R.id.msg);
        // The same icon font asset is applied to both switches further down.
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        facebookSwitch = (FacebookSwitch) findViewById(R.id.fb_switch);
        twitterSwitch = (TwitterSwitch) findViewById(R.id.twitter_switch);

        // Runs when the Facebook switch asks to connect; without a network it only shows a toast
        // and starts no login.
        facebookSwitch.setOnConnectListener(new Refreshable() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(ShareEventActivity.this)) {
                    facebookSession = new FacebookLoginHelper(ShareEventActivity.this);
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
                            // Once login succeeds, the helper's token and user id are sent to link
                            // the Facebook account with the current session.
                            final FacebookLinkTask taks = new FacebookLinkTask(ShareEventActivity.this,
                                    facebookSession.token, facebookSession.userId);
                            taks.setListener(new BooleanCallback() {

                                @Override
                                public void onResult(boolean result) {
                                    // The Facebook id is stored only when linking succeeds, but
                                    // uncheckIfLoggedOut runs in every case so the switch can
                                    // reset itself after a failed link.
                                    if (result) {
                                        SessionStore.setFacebookId(facebookSession.userId, getApplicationContext());
                                    }
                                    facebookSwitch.uncheckIfLoggedOut();
                                    if (progressDialog != null) progressDialog.dismiss();
                                }

                            });
                            taks.execute();
                        }
                    });
                    facebookSession.login();
                } else AppUtils.showNoInternetToast(ShareEventActivity.this);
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
        // The menu item's action view holds both the done icon and the progress bar, and the click
        // handler swaps them while a request runs.
        final RelativeLayout menuActionView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
        doneIcon = (TextView) menuActionView.findViewById(R.id.done_icon);
        progressBar = (ProgressBar) menuActionView.findViewById(R.id.progressBar);
        // Tints the spinner white: API 19 and up use a lighting filter, older versions use SRC_IN.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.white)));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        doneIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                boolean fb = facebookSwitch.isChecked();
                boolean twitter = twitterSwitch.isChecked();
                // share type: 1 = Facebook, 2 = Twitter, 3 = both
                if (fb) {
                    if (twitter) shareType = 3;
                    else shareType = 1;
                } else if (twitter) shareType = 2;
                else shareType = 0;

                // Analytics errors are swallowed so they never block the share. With both networks
                // on, the second put overwrites "Social" with "Facebook,Twitter"; with neither,
                // only Event_Id is logged.
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Event_Id", eventInfo.name);
                    if(fb) params.put("Social", "Facebook");
                    if(twitter) params.put("Social", fb ? "Facebook,Twitter" : "Twitter");
                    FlurryAgent.logEvent(getString(R.string.event_share_event), params);
                } catch (Exception e) {

                }

                if (AppUtils.isNetworkAvailable(ShareEventActivity.this)) {
                    hideKeyboard();
                    // Hides the done icon while the request runs, so a second tap cannot send a
                    // duplicate share.
                    progressBar.setVisibility(View.VISIBLE);
                    doneIcon.setVisibility(View.GONE);
                    // The message is sent as typed and may be empty.
                    final ShareEventRequest request = new ShareEventRequest(ShareEventActivity.this,
                            eventInfo.name, messageField.getText().toString(), shareType);
                    request.setListener(new BooleanCallback() {

                        @Override
                        public void onResult(boolean result) {
                            // The done icon comes back on every result; on failure the screen
                            // stays open so the user can retry.
                            progressBar.setVisibility(View.GONE);
                            doneIcon.setVisibility(View.VISIBLE);
                            if (result) finish();
                        }
                    });
                    request.shareEvent2();
                } else AppUtils.showNoInternetToast(ShareEventActivity.this);

            }
        });
        // This local variable shadows the field and loads the same font asset again for the done
        // icon.
        Typeface iconTypeface = Typeface.createFromAsset(
                getAssets(),
                "fontawesome-webfont.ttf"
        );
        doneIcon.setTypeface(iconTypeface);
        return true;
    }

    /**
     * Set by every done click before the request is built; the request receives the value computed
     * for that click.
     */
    int shareType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (facebookSession != null) {
            facebookSession.handleActivityResult(requestCode, resultCode, data);
        }
        // Forwarded on every result, whatever the request code, and without a null check on the
        // switch's client.
        twitterSwitch.getmTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart, so the Twitter switch's checked state is updated each time
        // the screen becomes visible.
        twitterSwitch.uncheckIfLoggedOut();
        super.onStart();
    }
}
