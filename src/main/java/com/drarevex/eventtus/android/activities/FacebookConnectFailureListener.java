/*
 * Failure callback of the Facebook connect on the settings screen: it only dismisses the connect
 * progress and leaves the Facebook row unchanged.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.facebook.FailureListener;

final class FacebookConnectFailureListener
    implements FailureListener
{

    @Override
    public final void onFailure()
    {
        activity.hideProgress();
    }

    final SettingActivity activity;

    FacebookConnectFailureListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
