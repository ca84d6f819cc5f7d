/*
 * A click listener for SettingActivity's sign-out dialog whose onClick only cancels the dialog,
 * which also fires any cancel listener set on it.
 */
package com.drarevex.eventtus.android.activities;

import android.content.DialogInterface;

final class CancelSignOutDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Only closes the dialog. No sign-out state is touched.
        dialoginterface.cancel();
    }

    final SettingActivity activity;

    CancelSignOutDialogListener(SettingActivity settingactivity)
    {
        activity = settingactivity;
    }
}
