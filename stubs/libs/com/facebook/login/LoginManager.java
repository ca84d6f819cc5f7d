package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK 4.x LoginManager. A login opens the stand-in FacebookActivity for
 * a result (request CallbackManagerImpl.LOGIN_REQUEST_CODE); the CallbackManager the activity
 * result is handed to answers the registered callback. The signed-in Facebook user is 1001 unless
 * a test names another with {@link #setStandInUserId}.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private static String standInUserId = "1001";

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Stand-in only: the Facebook user id the next logins hand back (a test's own call). */
    public static void setStandInUserId(String userId) {
        standInUserId = userId;
    }

    public static String getStandInUserId() {
        return standInUserId;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerLoginCallback(callback);
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
