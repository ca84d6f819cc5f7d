/*
 * Login listener of the Facebook connect on the settings screen, holding the screen it reports to.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.facebook.LoginListener;

final class FacebookConnectLoginListener
    implements LoginListener
{

    final SettingActivity activity;

    FacebookConnectLoginListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
