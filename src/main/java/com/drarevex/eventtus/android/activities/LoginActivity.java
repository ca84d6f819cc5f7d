/*
 * login() is entered from the login button or the keyboard's done action. It checks the network,
 * then the trimmed username, then the password, and only then starts LoginTask with the progress
 * bar shown and the button disabled. The task's callback restores both controls on every outcome.
 * A true result with a user stores the user, token, Facebook link and Twitter handle in
 * EventtusApplication and sets the Flurry user id before the screen leaves.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.LoginTask;
import com.drarevex.eventtus.android.utils.AppUtils;

/**
 * Logs in with username and password. StartActivity opens it with request code 16 and only
 * finishes when it finds a session, so on success this screen saves the session itself, opens
 * MainActivity and finishes with RESULT_OK. A failed login stays here; LoginTask has already
 * shown the server's message.
 */
public class LoginActivity extends KitkatStatusBarActivity {

    EditText usernameField, passwordField;
    Button loginButton;
    ProgressBar progressBar;
    EventtusApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.login));
        setContentView(R.layout.login_activity);
        app = (EventtusApplication) getApplication();

        usernameField = (EditText) findViewById(R.id.username);
        passwordField = (EditText) findViewById(R.id.password);
        loginButton = (Button) findViewById(R.id.login_btn);
        progressBar = (ProgressBar) findViewById(R.id.loader);

        // On API 19 and later, multiplying by black and adding white turns every pixel of the
        // spinner white. Older versions tint it white with SRC_IN instead.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            progressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.white)));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The keyboard's done key on the password field logs in too.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    return true;
                }
                return false;
            }
        });
    }

    final void login() {
        if (AppUtils.isNetworkAvailable(this)) {
            // The username is trimmed, so " bob " is sent as "bob"; the password is sent exactly
            // as typed, spaces included.
            String username = usernameField.getEditableText().toString().trim();
            String password = passwordField.getEditableText().toString();
            if (AppUtils.isBlank(username)) {
                usernameField.setError(getString(R.string.username_validation));
            } else if (AppUtils.isBlank(password)) {
                // Because the username is checked first, at most one field shows an error per
                // attempt.
                passwordField.setError(getString(R.string.password_validation));
            } else {
                hideKeyboard();
                progressBar.setVisibility(View.VISIBLE);
                // A disabled button cannot start a second LoginTask while this one runs; the
                // callback enables it again.
                loginButton.setEnabled(false);
                final LoginTask loginTask = new LoginTask(this, username, password);
                loginTask.setListener(new BooleanCallback() {

                    @Override
                    public void onResult(boolean result) {
                        progressBar.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                        // Both conditions are needed. A true result with a null user is handled
                        // like a failure: the screen stays open with the button enabled.
                        if (result && loginTask.user != null) {
                            // The session is stored before MainActivity starts and before this
                            // screen finishes.
                            app.saveLogin(loginTask.user, loginTask.token);
                            app.setFacebookLink(loginTask.facebookLink);
                            app.setTwitterHandle(loginTask.twitterHandle);
                            FlurryAgent.setUserId(loginTask.user.id);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            // If this activity sits inside a parent activity, the result goes to
                            // the parent, so the caller expecting request code 16 sees RESULT_OK.
                            if (getParent() == null) setResult(Activity.RESULT_OK);
                            else getParent().setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
                loginTask.execute();
            }
        } else AppUtils.showNoInternetToast(this);
    }
}
