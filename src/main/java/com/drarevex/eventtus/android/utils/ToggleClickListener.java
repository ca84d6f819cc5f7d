package com.drarevex.eventtus.android.utils;

import android.view.View;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;

/**
 * The popup's "don't show this again" option: each tap flips the stored choice and the option's
 * icon (a filled circle while the popup is turned off).
 */
public class ToggleClickListener implements View.OnClickListener {

    final ShareDialog helper;
    final TextView optionIcon;

    public ToggleClickListener(ShareDialog helper, TextView optionIcon) {
        this.helper = helper;
        this.optionIcon = optionIcon;
    }

    @Override
    public void onClick(View view) {
        boolean enabled = !helper.isShareEnabled();
        helper.setShareEnabled(enabled);
        optionIcon.setText(enabled ? R.string.icon_circle_blank : R.string.icon_circle);
    }
}
