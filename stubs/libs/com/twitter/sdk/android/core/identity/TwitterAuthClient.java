package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's TwitterAuthClient. authorize opens the stand-in OAuthActivity for a
 * result (request {@link #AUTH_REQUEST_CODE}); onActivityResult turns RESULT_OK into the stand-in
 * session (user 2001 "twitter_user" unless a test names another with {@link #setStandInUser}, token
 * {@code tw-token-<id>}, secret {@code tw-secret-<id>}), makes it the active session and answers
 * success; anything else answers failure.
 */
public class TwitterAuthClient {

    /** Twitter Kit's default request code for an authorization. */
    public static final int AUTH_REQUEST_CODE = 140;

    private static long standInUserId = 2001;
    private static String standInUserName = "twitter_user";

    private Callback<TwitterSession> callback;

    /** Stand-in only: the Twitter user the next authorizations hand back (a test's own call). */
    public static void setStandInUser(long userId, String userName) {
        standInUserId = userId;
        standInUserName = userName;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken("tw-token-" + standInUserId,
                    "tw-secret-" + standInUserId), standInUserId, standInUserName);
            Twitter.getSessionManager().setActiveSession(session);
            pending.success(new Result<TwitterSession>(session));
        } else {
            pending.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }
}
