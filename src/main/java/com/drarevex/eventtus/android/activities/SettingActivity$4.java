package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.facebook.SuccessListener;
import com.drarevex.eventtus.android.loaders.FacebookLinkTask;

final class SettingActivity$4
    implements SuccessListener
{

    /**
     * Passes the helper's token and userId to the server task. The progress dialog stays up until
     * SettingActivity$4$1 runs.
     */
    @Override
    public final void onSuccess()
    {
        FacebookLinkTask task = new FacebookLinkTask(activity, activity.facebookAuth.token, activity.facebookAuth.userId);
        task.setListener(new SettingActivity$4$1(this));
        task.execute();
    }

    final SettingActivity activity;

    SettingActivity$4(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
