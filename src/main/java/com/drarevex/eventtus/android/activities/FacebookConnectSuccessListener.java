package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.facebook.SuccessListener;
import com.drarevex.eventtus.android.loaders.FacebookLinkTask;

final class FacebookConnectSuccessListener
    implements SuccessListener
{

    /**
     * Passes the helper's token and userId to the server task. The progress dialog stays up until
     * FacebookLinkCallback runs.
     */
    @Override
    public final void onSuccess()
    {
        FacebookLinkTask task = new FacebookLinkTask(activity, activity.facebookAuth.token, activity.facebookAuth.userId);
        task.setListener(new FacebookLinkCallback(this));
        task.execute();
    }

    final SettingActivity activity;

    FacebookConnectSuccessListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
