package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.tasks.TwitterConnectTask;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.ac;
import com.twitter.sdk.android.core.af;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.v;

/**
 * Callback passed to k.a in connectTwitter. On the first a overload it links the account through
 * TwitterConnectTask.
 */
final class SettingActivity$1 extends f<af>
{

    @Override
    public final void a(v<af> result)
    {
        // Credentials are read from com.twitter.sdk.android.a_2.f().a(), not from result.
        final af sessions = (af) com.twitter.sdk.android.a_2.f().a();
        TwitterAuthToken twitterauthtoken = sessions.c;
        String token = twitterauthtoken.b;
        String tokenSecret = twitterauthtoken.c;
        String userId = String.valueOf(sessions.d);
        String username = sessions.a;
        // Network is checked again because time has passed during login. The task is kept in
        // twitterLink.
        if(AppUtils.isNetworkAvailable(activity))
        {
            activity.twitterLink = new TwitterConnectTask(activity, token, tokenSecret, userId, username);
            activity.twitterLink.setListener(new SettingActivity$1$1(this, username));
            activity.twitterLink.execute();
        } else
        {
            AppUtils.showNoConnectionMessage(activity);
        }
    }

    @Override
    public final void a(ac twittermobileexception)
    {
        // Only logged; the Twitter row stays enabled for another attempt.
        twittermobileexception.printStackTrace();
    }

    final SettingActivity activity;

    SettingActivity$1(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
