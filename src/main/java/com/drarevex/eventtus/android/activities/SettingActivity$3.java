package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.facebook.FailureListener;

final class SettingActivity$3
    implements FailureListener
{

    /**
     * Hides the dialog shown by connectFB. The row stays enabled for a retry.
     */
    @Override
    public final void onFailure()
    {
        activity.hideProgress();
    }

    final SettingActivity activity;

    SettingActivity$3(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
