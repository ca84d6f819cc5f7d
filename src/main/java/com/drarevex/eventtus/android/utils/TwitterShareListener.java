/*
 * Click handler that passes its stored tweet, text and url to ShareDialog.shareToTwitter and then
 * dismisses the dialog. The popup closes even when nothing on the device could open the share.
 */
package com.drarevex.eventtus.android.utils;

import android.app.Dialog;
import android.view.View;

/**
 * Tweets about the event and closes the popup.
 */
public class TwitterShareListener implements View.OnClickListener {

    final ShareDialog helper;
    final Dialog dialog;
    final String tweet;
    final String text;
    final String url;

    public TwitterShareListener(ShareDialog helper, Dialog dialog, String tweet, String text, String url) {
        this.helper = helper;
        this.dialog = dialog;
        this.tweet = tweet;
        this.text = text;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        helper.shareToTwitter(tweet, text, url);
        dialog.dismiss();
    }
}
