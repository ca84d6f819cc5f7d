/*
 * Starts a Facebook login when the login button is tapped, then signs the user in to the app's
 * server with the Facebook user id and token. The listener keeps one FacebookLoginHelper on the
 * button; it is built with its listeners on the first tap that has a network, and reused after
 * that. Its success listener sends a FacebookLoginRequest, and that request's result fills the
 * button's user fields and the session store. The button's loadingListener hears when loading
 * starts and when it ends without closing, and closeListener runs once a user with an id is signed
 * in.
 */
package com.drarevex.eventtus.android.facebook;

import android.app.Activity;
import android.view.View;

import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.FacebookLoginRequest;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

public final class FBLoginClickListener implements View.OnClickListener {
    final FBLoginButton button;
    final Activity activity;

    public FBLoginClickListener(FBLoginButton button, Activity activity) {
        this.button = button;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Without a network only a toast is shown, so loadingListener gets no start call and needs
        // no finish call.
        if (AppUtils.isNetworkAvailable(this.activity)) {
            if (this.button.loadingListener != null) {
                this.button.loadingListener.onLoadingStarted();
            }
            // The helper and its listeners are made once and kept on the button. Later taps skip
            // this block and call login on the same helper, so the callbacks read the button's
            // fields as they are when a result arrives.
            if (this.button.loginHelper == null) {
                this.button.loginHelper = new FacebookLoginHelper(this.activity);
                this.button.loginHelper.setLoginListener(new LoginListener() {});
                this.button.loginHelper.setFailureListener(new FailureListener() {
                    public final void onFailure() {
                        if (FBLoginClickListener.this.button.loadingListener != null) {
                            FBLoginClickListener.this.button.loadingListener.onLoadingFinished();
                        }
                    }
                });
                this.button.loginHelper.setSuccessListener(new SuccessListener() {
                    public final void onSuccess() {
                        // userId and token are read from the helper at the moment of success, not
                        // at click time.
                        FacebookLoginRequest loginRequest = new FacebookLoginRequest(button.activity, button.loginHelper.userId, button.loginHelper.token);
                        loginRequest.setListener(new BooleanCallback() {
                            public final void onResult(boolean result) {
                                if (result) {
                                    button.user = loginRequest.user;
                                    button.loggedIn = loginRequest.isNew;
                                    button.email = loginRequest.email;
                                    // Session values are stored only for a non-null user; a result
                                    // with no user still ends in onLoadingFinished below.
                                    if (button.user != null) {
                                        button.application.saveLogin(button.user, loginRequest.token);
                                        SessionStore.setUnreadNotifications(button.activity.getApplicationContext(), loginRequest.notificationCount);
                                        button.application.storeSessionId(loginRequest.facebookLink);
                                        button.application.storeDeviceToken(loginRequest.twitter);
                                    }
                                    // On a full sign-in only closeListener runs and
                                    // onLoadingFinished is not called; a user with a blank id
                                    // counts as not signed in.
                                    if (button.user != null && AppUtils.isNotBlank(button.user.id)) {
                                        button.activity.runOnUiThread(new Runnable() {
                                            public final void run() {
                                                if (button.closeListener != null) {
                                                    button.closeListener.onClose();
                                                }
                                            }
                                        });
                                    } else if (button.loadingListener != null) {
                                        button.loadingListener.onLoadingFinished();
                                    }
                                } else if (button.loadingListener != null) {
                                    button.loadingListener.onLoadingFinished();
                                }
                            }
                        });
                        loginRequest.facebookLogin();
                    }
                });
            }
            // Runs on every online tap, the first included, after the helper is set up.
            this.button.loginHelper.login();
        } else {
            AppUtils.showNoInternetToast(this.activity);
        }
    }

}
