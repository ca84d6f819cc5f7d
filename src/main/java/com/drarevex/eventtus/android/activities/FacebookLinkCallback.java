/*
 * Last step of linking Facebook from the settings screen, after FacebookConnectSuccessListener has
 * started the server task.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.utils.PreferencesHelper;

/**
 * Result of FacebookLinkTask. True stores the id and marks the row connected.
 */
final class FacebookLinkCallback
    implements BooleanCallback
{

    @Override
    public final void onResult(boolean flag)
    {
        if(flag)
        {
            // The stored id is the same userId that was sent to the server, read back from the
            // activity's Facebook helper.
            PreferencesHelper.setFacebookId(outer.activity.facebookAuth.userId, outer.activity.getApplicationContext());
            outer.activity.facebookLabel.setTextColor(outer.activity.resources.getColor(R.color.main_txt_color));
            outer.activity.facebookIcon.setTextColor(outer.activity.resources.getColor(R.color.fb_color));
            // Disabling the row stops a linked account from being connected again on this screen.
            outer.activity.facebookLayout.setEnabled(false);
        }
        // The connect progress closes on success and on failure alike.
        outer.activity.hideProgress();
    }

    final FacebookConnectSuccessListener outer;

    FacebookLinkCallback(FacebookConnectSuccessListener listener)
    {
        outer = listener;
    }
}
