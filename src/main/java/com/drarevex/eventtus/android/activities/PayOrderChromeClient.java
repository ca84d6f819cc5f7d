package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the payment page: passes the page's loading progress to the hosting activity.
 */
public class PayOrderChromeClient extends WebChromeClient {

    final Activity activity;

    public PayOrderChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The activity's progress scale runs to 10000, the page's to 100.
        activity.setProgress(newProgress * 100);
    }
}
