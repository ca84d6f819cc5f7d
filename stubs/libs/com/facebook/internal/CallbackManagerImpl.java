package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK 4.x CallbackManagerImpl. A login's activity result (request
 * {@link #LOGIN_REQUEST_CODE}) becomes onSuccess with the stand-in AccessToken when it is
 * RESULT_OK, else onCancel.
 */
public final class CallbackManagerImpl implements CallbackManager {

    /** The SDK's request code for a login (0xface). */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private FacebookCallback<LoginResult> loginCallback;

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            String userId = data != null && data.hasExtra(FacebookActivity.EXTRA_USER_ID)
                    ? data.getStringExtra(FacebookActivity.EXTRA_USER_ID) : LoginManager.getStandInUserId();
            loginCallback.onSuccess(new LoginResult(new AccessToken("fb-token-" + userId, userId)));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
