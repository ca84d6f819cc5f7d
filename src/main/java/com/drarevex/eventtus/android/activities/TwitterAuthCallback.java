/*
 * Ends the Twitter sign-in that SettingActivity starts. On success it takes the token, secret,
 * numeric user id and username from the SDK's active session; when the network is up it stores a
 * new TwitterLinkTask on activity.twitterLink, gives it a TwitterLinkCallback carrying the
 * username and runs it, and otherwise shows the no-connection message. A failed or cancelled
 * sign-in only prints the exception, leaving the settings row as it was.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.loaders.TwitterLinkTask;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Callback passed to TwitterAuthClient.authorize in connectTwitter. On success it links the account through
 * TwitterLinkTask.
 */
final class TwitterAuthCallback extends Callback<TwitterSession>
{

    @Override
    public final void success(Result<TwitterSession> result)
    {
        // Credentials are read from com.twitter.sdk.android.Twitter.getSessionManager().getActiveSession(), not from result.
        final TwitterSession sessions = (TwitterSession) com.twitter.sdk.android.Twitter.getSessionManager().getActiveSession();
        TwitterAuthToken twitterauthtoken = sessions.getAuthToken();
        String token = twitterauthtoken.token;
        String tokenSecret = twitterauthtoken.secret;
        // The session id is a long; String.valueOf turns it into decimal text, e.g. 12345 becomes
        // "12345".
        String userId = String.valueOf(sessions.getId());
        String username = sessions.getUserName();
        // Offline, the credentials just obtained are dropped, so the user has to sign in again to
        // link.
        if(AppUtils.isNetworkAvailable(activity))
        {
            activity.twitterLink = new TwitterLinkTask(activity, token, tokenSecret, userId, username);
            // The username goes to the callback so it can be saved only once the link succeeds.
            activity.twitterLink.setListener(new TwitterLinkCallback(this, username));
            // The listener is set before execute so the result always has somewhere to go.
            activity.twitterLink.execute();
        } else
        {
            AppUtils.showNoConnectionMessage(activity);
        }
    }

    @Override
    public final void failure(TwitterException twittermobileexception)
    {
        twittermobileexception.printStackTrace();
    }

    final SettingActivity activity;

    TwitterAuthCallback(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
