/*
 * Reaches SettingActivity through the TwitterAuthCallback that created it and keeps the username
 * captured at sign-in. A false result changes nothing, so the Twitter row stays enabled for
 * another attempt.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.utils.PreferencesHelper;

/**
 * Runs after TwitterLinkTask finishes. On success it stores the username and marks the Twitter
 * row connected, as onCreate does.
 */
final class TwitterLinkCallback
    implements BooleanCallback
{

    @Override
    public final void onResult(boolean flag)
    {
        if(flag)
        {
            PreferencesHelper.setTwitterUsername(username, outer.activity.getApplicationContext());
            outer.activity.twitterLabel.setTextColor(outer.activity.resources.getColor(R.color.main_txt_color));
            outer.activity.twitterIcon.setTextColor(outer.activity.resources.getColor(R.color.tw_color));
            // Disabling the layout stops a second link attempt on a connected account.
            outer.activity.twitterLayout.setEnabled(false);
            // The label reads the username back from the preferences just written, e.g. a username
            // someuser shows as "@someuser".
            outer.activity.twitterLabel.setText((new StringBuilder("@")).append(PreferencesHelper.getTwitterUsername(outer.activity)).toString());
        }
    }

    final TwitterAuthCallback outer;
    final String username;

    TwitterLinkCallback(TwitterAuthCallback callback, String s)
    {
        outer = callback;
        username = s;
    }
}
