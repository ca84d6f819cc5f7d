/*
 * Builds a settings screen whose public handlers each take a View, the form Android needs for
 * click handlers named in a layout. The handlers link Facebook and Twitter accounts, open other
 * screens and web pages, clear caches, share the app, send feedback and sign out. onCreate reads
 * stored preferences to mark accounts that are already linked and to set the push toggle, and it
 * keeps that starting push value in pushEnabled so that onDestroy can tell whether the user
 * changed it. The Facebook and Twitter helpers are created only by connect taps. While they exist,
 * each gets every activity result, so a login started here finishes in onActivityResult.
 */
package com.drarevex.eventtus.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.facebook.FacebookLoginHelper;
import com.drarevex.eventtus.android.loaders.TwitterLinkTask;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.PreferencesHelper;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends KitkatStatusBarActivity {
    TextView twitterLabel;
    TextView facebookLabel;
    TextView twitterIcon;
    TextView facebookIcon;
    LinearLayout twitterLayout;
    LinearLayout facebookLayout;
    /**
     * Stays null until the first Facebook connect tap, and onActivityResult forwards results only
     * once it is set.
     */
    FacebookLoginHelper facebookAuth;
    /**
     * Replaced by each Twitter connect tap made while no username is stored.
     */
    TwitterAuthClient twitterAuth;
    TwitterLinkTask twitterLink;
    /**
     * Created on the first Facebook connect tap and reused after that; hideProgress and onDestroy
     * dismiss it.
     */
    ProgressDialog progressDialog;
    ScrollView settingLayout;
    private ToggleButton pushToggle;
    /**
     * Push setting as stored when the screen opened; onDestroy compares the toggle against it and
     * acts only on a difference.
     */
    private boolean pushEnabled;
    TextView arrow1;
    TextView arrow2;
    TextView arrow3;
    TextView arrow4;
    TextView arrow5;
    TextView arrow6;
    TextView arrow7;
    TextView arrow8;
    /**
     * Loaded once from assets and shared by the arrow views and both social icon views, so their
     * text draws as icon glyphs.
     */
    Typeface iconFont;
    int counter = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On KitKat and later the content layout parameters are applied again after a
        // configuration change, so the scroll view keeps the placement it got in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            settingLayout.setLayoutParams(contentLayoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));
        // The view lookups below need this layout to be set first; before it, findViewById finds
        // nothing.
        setContentView(R.layout.setting_activity);
        facebookLabel = (TextView) findViewById(R.id.facebook);
        twitterLabel = (TextView) findViewById(R.id.twitter);
        facebookIcon = (TextView) findViewById(R.id.fb_icon);
        twitterIcon = (TextView) findViewById(R.id.tw_icon);
        facebookLayout = (LinearLayout) findViewById(R.id.fb_layout);
        twitterLayout = (LinearLayout) findViewById(R.id.tw_layout);
        settingLayout = (ScrollView) findViewById(R.id.setting_layout);
        pushToggle = (ToggleButton) findViewById(R.id.push_toggle);

        arrow1 = (TextView) findViewById(R.id.arrow1);
        arrow2 = (TextView) findViewById(R.id.arrow2);
        arrow3 = (TextView) findViewById(R.id.arrow3);
        arrow4 = (TextView) findViewById(R.id.arrow4);
        arrow5 = (TextView) findViewById(R.id.arrow5);
        arrow6 = (TextView) findViewById(R.id.arrow6);
        arrow7 = (TextView) findViewById(R.id.arrow7);
        arrow8 = (TextView) findViewById(R.id.arrow8);

        iconFont = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        arrow1.setTypeface(iconFont);
        arrow2.setTypeface(iconFont);
        arrow3.setTypeface(iconFont);
        arrow4.setTypeface(iconFont);
        arrow5.setTypeface(iconFont);
        arrow6.setTypeface(iconFont);
        arrow7.setTypeface(iconFont);
        arrow8.setTypeface(iconFont);
        facebookIcon.setTypeface(iconFont);
        twitterIcon.setTypeface(iconFont);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            settingLayout.setLayoutParams(contentLayoutParams);

        // A linked Facebook account is shown in the connected colors and its row is disabled so it
        // cannot start another login; otherwise the row stays enabled.
        if (PreferencesHelper.isFacebookConnected(this)) {
            facebookLabel.setTextColor(resources.getColor(R.color.main_txt_color));
            facebookIcon.setTextColor(resources.getColor(R.color.fb_color));
            facebookLayout.setEnabled(false);
        } else {
            facebookLayout.setEnabled(true);
        }

        // Twitter counts as linked when a non-empty username is stored. Example: a stored name of
        // dev shows as @dev with the row disabled, while an empty or missing name leaves the row
        // enabled.
        if (!AppUtils.isNotEmpty(PreferencesHelper.getTwitterUsername(this))) {
            twitterLayout.setEnabled(true);
        } else {
            twitterLabel.setTextColor(resources.getColor(R.color.main_txt_color));
            twitterIcon.setTextColor(resources.getColor(R.color.tw_color));
            twitterLayout.setEnabled(false);
            twitterLabel.setText("@" + PreferencesHelper.getTwitterUsername(SettingActivity.this));
        }
        pushEnabled = PreferencesHelper.isPushEnabled(this);
        pushToggle.setChecked(pushEnabled);
    }

    /**
     * Shows the loading dialog, which is created only once, and then starts Facebook login. The
     * helper and its three listeners are built on the first tap only, so later taps reuse them.
     * Without a network, only the no-connection message appears and no dialog is shown.
     */
    public void connectFB(View v) {
        if (AppUtils.isNetworkAvailable(this)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.loading));
            }
            // Showing a dialog for an activity that is finishing can throw, so the dialog is
            // skipped in that case.
            if (!isFinishing())
                progressDialog.show();
            if (facebookAuth == null) {
                facebookAuth = new FacebookLoginHelper(SettingActivity.this);
                facebookAuth.setLoginListener(new FacebookConnectLoginListener(this));
                facebookAuth.setFailureListener(new FacebookConnectFailureListener(this));
                facebookAuth.setSuccessListener(new FacebookConnectSuccessListener(this));
            }
            facebookAuth.login();
        } else {
            AppUtils.showNoConnectionMessage(SettingActivity.this);
        }
    }

    public void connectTwitter(View v) {
        if (AppUtils.isNetworkAvailable(this)) {
            // Taps do nothing while a Twitter username is stored. Otherwise a new TwitterAuthClient replaces any
            // earlier one, and only the latest receives activity results.
            if (!AppUtils.isNotEmpty(PreferencesHelper.getTwitterUsername(getApplicationContext()))) {
                twitterAuth = new TwitterAuthClient();
                twitterAuth.authorize(this, new TwitterAuthCallback(this));
            }
        } else {
            AppUtils.showNoConnectionMessage(SettingActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever helpers exist, with no request code check at this level.
        if (null != facebookAuth) {
            facebookAuth.handleActivityResult(requestCode, resultCode, data);
        }

        if (null != twitterAuth) {
            twitterAuth.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dismisses the loading dialog if one was ever created; calling it again does no harm.
     */
    public final void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // push registration is only touched when the toggle was changed on this screen
        boolean isChecked = pushToggle.isChecked();
        if (isChecked != pushEnabled) {
            // Example: with push stored as on and the toggle off at exit, registration stops with
            // the stored push token and an event tagged enable=false is logged. When the two
            // values are equal, nothing happens.
            if (isChecked) {
                ((EventtusApplication) getApplication()).startPushRegistration();
                // Analytics errors are swallowed so they cannot break out of onDestroy after
                // registration has already started.
                try {
                    Map<String, String> eventTags = new HashMap<>();
                    eventTags.put("enable", "true");
                    FlurryAgent.logEvent(getString(R.string.event_setting_push), eventTags);
                }catch (Exception ignored){

                }
            } else {
                ((EventtusApplication) getApplication()).stopPushRegistration(PreferencesHelper.getPushToken(getApplicationContext()));
                try {
                    Map<String, String> eventTags = new HashMap<>();
                    eventTags.put("enable", "false");
                    FlurryAgent.logEvent(getString(R.string.event_setting_push), eventTags);
                }catch (Exception ignored){

                }
            }
        }
    }

    /**
     * The target is named by the package name plus the simple class name. Example: a package p
     * resolves to p.activities.EditProfileActivity, so the class must sit in that subpackage.
     */
    public void editProfile(View v) {
        Intent startNewActivity = new Intent();
        startNewActivity.setComponent(new ComponentName(getPackageName(), getPackageName()
                + ".activities." + EditProfileActivity.class.getSimpleName()));
        startActivity(startNewActivity);
    }

    /**
     * Uses the same name-based lookup as editProfile, here for PreferencesActivity.
     */
    public void preferences(View v) {
        Intent startNewActivity = new Intent();
        startNewActivity.setComponent(new ComponentName(getPackageName(), getPackageName()
                + ".activities." + PreferencesActivity.class.getSimpleName()));
        startActivity(startNewActivity);
    }

    public void location(View v) {
        // Unlike the two handlers above, this targets the class directly.
        Intent startNewActivity = new Intent(this, CitiesActivity.class);
        startActivity(startNewActivity);
    }

    public void clearCache(View v) {
        // clear both caches of the image loader
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.clearMemoryCache();
        // ImageLoader.getInstance() is called a second time for the disk-side cleanup. Realm data is then cleared
        // through the application.
        ImageLoader diskImageLoader = ImageLoader.getInstance();
        diskImageLoader.clearDiskCache();
        ((EventtusApplication) getApplicationContext()).clearRealmData();
        Toast.makeText(this, getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show();
    }

    public void aboutOnClick(View v){
        // The URL comes from resources and is opened as a browsable view intent, so any app that
        // handles such links may take it.
        String url = getString(R.string.about_url);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void termsOnClick(View v){
        // Uses the same browsable view intent as aboutOnClick, with the terms URL.
        String url = getString(R.string.terms_url);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void privacyOnClick(View v){
        // Uses the same browsable view intent as aboutOnClick, with the privacy URL.
        String url = getString(R.string.privacy_url);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    public void shareOnClick(View v) {
        // Sends a fixed plain-text message through a chooser, so the user picks the target app
        // each time.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(
                Intent.EXTRA_TEXT,
                "Check Gatherly app for Android https://play.google.com/store/apps/details?id=com.example.gatherly");
        startActivity(Intent.createChooser(share, "Share"));
    }

    public void signoutOnClick(View v) {
        AlertDialog.Builder builder;
        // The themed Builder constructor only exists from API level 11, so older devices get the
        // default theme.
        if (android.os.Build.VERSION.SDK_INT < 11)
            builder = new AlertDialog.Builder(this);
        else
            builder = new AlertDialog.Builder(this,
                    AlertDialog.THEME_HOLO_LIGHT);
        // The positive button signs out through SignOutDialogListener. The negative button only
        // cancels the dialog.
        builder.setMessage(getString(R.string.signout_msg))
                .setPositiveButton(getString(R.string.signout),
                        new SignOutDialogListener(this))
                .setNegativeButton(getString(R.string.no),
                        new CancelSignOutDialogListener(this));
        AlertDialog dialog = builder.create();
        // Applies the same finishing check as connectFB before showing the dialog.
        if (!isFinishing())
            dialog.show();
    }

    public void feedbackOnClick(View v) {
        // Prefills the recipient and subject from resources and sets a body of two blank lines,
        // then lets the user pick an app through a chooser.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.feedback_email)});
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.eventtus_feedback));
        email.putExtra(Intent.EXTRA_TEXT, "\n\n");
        startActivity(Intent.createChooser(email, "Send mail..."));
    }
}
