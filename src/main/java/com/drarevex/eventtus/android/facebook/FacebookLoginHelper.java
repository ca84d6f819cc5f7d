/*
 * Drives a two-step Facebook login through LoginManager and reports the outcome to the success and
 * failure listeners. login() starts a read-permission login, and the activity result must be
 * passed through handleActivityResult to the callback manager. On success, the manager's onSuccess
 * keeps the access token and then starts a publish-permission login. The result of that second
 * login starts a Graph "me" request, which sets userId and calls notifySuccess, or shows an error
 * toast and calls notifyFailure if no user object comes back. The cancel and error paths also show
 * an error toast and notify failure.
 */
package com.drarevex.eventtus.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.utils.AppUtils;

import org.json.JSONObject;

import java.util.Arrays;

public final class FacebookLoginHelper {

    CallbackManager callbackManager;

    private SuccessListener successListener;
    private FailureListener failureListener;
    private LoginListener loginListener;

    /**
     * These are static, so each new helper overwrites the permission lists that every instance
     * reads; the constructor loads them from resources.
     */
    private static String[] readPermissions;
    static String[] publishPermissions;

    public String token;
    public String userId;
    AccessToken accessToken;
    Activity activity;

    public FacebookLoginHelper(Activity activity) {
        readPermissions = activity.getResources().getStringArray(R.array.fb_read_permissions);
        publishPermissions = activity.getResources().getStringArray(R.array.fb_publish_permissions);
        this.activity = activity;
        // handleActivityResult passes activity results to this manager, which is how the callback
        // registered below gets its login result.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Sets the audience before the publish-permission login started below.
                LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS);
                accessToken = loginResult.getAccessToken();
                if (accessToken != null) {
                    token = accessToken.getToken();
                    // With a null or blank token, no publish login starts and no listener is
                    // called from here.
                    if (AppUtils.isNotBlank(token)) {
                        LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList(publishPermissions));
                    }
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                notifyFailure();
                onFinish();
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                notifyFailure();
                onFinish();
            }
        });
    }
    /**
     * The listener calls and the setters share this object's monitor, so a setter cannot swap a
     * listener in the middle of a notification.
     */
    final synchronized void notifyFailure() {
        if(failureListener != null)
            failureListener.onFailure();
    }
    final synchronized void onFinish() {
    }
    protected final synchronized void notifySuccess() {
        if(successListener != null)
            successListener.onSuccess();
    }

    public final void login() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(readPermissions));
    }

    /**
     * Must be fed the activity's onActivityResult. Once a non-blank token is held, the next result
     * (the publish-permission login's) starts a Graph "me" request instead of reaching the callback
     * manager; later results reach it again.
     */
    public final void handleActivityResult(int requestCode, int responseCode, Intent data) {
        // The token field stays set after accessToken is cleared below, so accessToken alone
        // decides when results go back to the callback manager.
        if (accessToken != null && AppUtils.isNotBlank(token)) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject user, GraphResponse graphResponse) {
                    if (user != null) {
                        // optString yields an empty string when the user object has no id.
                        userId = user.optString("id");
                        notifySuccess();
                    } else {
                        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
                        notifyFailure();
                        onFinish();
                    }
                }
            });

            // This is cleared before the request is sent, so results that arrive while the Graph
            // reply is still pending already go to the callback manager.
            accessToken = null;
            request.executeAsync();
        } else {
            callbackManager.onActivityResult(requestCode, responseCode, data);
        }
    }

    public final synchronized void setLoginListener(LoginListener l) {
        loginListener = l;
    }

    public final synchronized void setFailureListener(FailureListener l) {
        failureListener = l;
    }

    public final synchronized void setSuccessListener(SuccessListener l) {
        successListener = l;
    }
}
