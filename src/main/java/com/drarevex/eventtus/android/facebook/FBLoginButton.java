package com.drarevex.eventtus.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.models.User;

/**
 * Login button whose click handler, FBLoginClickListener, fills user, email and loggedIn. activity and
 * application must be set before a login succeeds, because that handler uses both.
 */
public class FBLoginButton extends Button {

    CloseListener closeListener;
    LoadingListener loadingListener;
    /**
     * After a successful login, this holds FacebookLoginRequest.isNew.
     */
    public boolean loggedIn;
    User user;
    String email;
    public FacebookLoginHelper loginHelper;

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public User getUser() {
        return user;
    }

    public FBLoginButton(Context context) {
        this(context, null);
    }

    public FBLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getEmail() {
        return email;
    }

    public Activity activity;
    public EventtusApplication application;
}
