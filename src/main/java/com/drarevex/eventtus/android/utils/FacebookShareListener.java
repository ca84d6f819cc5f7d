/*
 * Click listener for the popup's Facebook button. It passes the stored URL to the ShareDialog's
 * shareToFacebook, then dismisses the dialog, so the popup closes only after that call returns.
 */
package com.drarevex.eventtus.android.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Shares the event link on Facebook and closes the popup.
 */
public class FacebookShareListener implements View.OnClickListener {

    final ShareDialog helper;
    final Dialog dialog;
    final String url;

    public FacebookShareListener(ShareDialog helper, Dialog dialog, String url) {
        this.helper = helper;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        helper.shareToFacebook(url);
        dialog.dismiss();
    }
}
