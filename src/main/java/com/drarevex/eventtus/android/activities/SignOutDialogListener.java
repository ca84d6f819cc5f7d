/*
 * Signs out from SettingActivity's dialog: the application's logout runs first, then
 * SplashActivity starts as a new task with the existing task cleared, so no earlier screen stays
 * behind it.
 */
package com.drarevex.eventtus.android.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.drarevex.eventtus.android.application.EventtusApplication;

final class SignOutDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * The button index is ignored, so any button this listener is set on signs out.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        ((EventtusApplication)activity.getApplication()).logout();
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    final SettingActivity activity;

    SignOutDialogListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
