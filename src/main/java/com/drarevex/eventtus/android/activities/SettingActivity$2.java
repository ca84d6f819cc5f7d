package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.facebook.LoginListener;

/**
 * Registered as the login listener in connectFB. It adds no behaviour here.
 */
final class SettingActivity$2
    implements LoginListener
{

    final SettingActivity activity;

    SettingActivity$2(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
