package com.drarevex.eventtus.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;

/**
 * What the share popup shown after joining an event needs: the context, the icon font, and the
 * shares to Facebook and Twitter (the app when installed, else the web share page). Its "don't
 * show this again" choice is the "share-event" flag of the "user-session" preferences.
 */
public class ShareDialog {

    public Context context;
    public Typeface typeface;
    public LayoutInflater inflater;

    public ShareDialog(Context context, Typeface typeface, LayoutInflater inflater) {
        this.context = context;
        this.typeface = typeface;
        this.inflater = inflater;
    }

    /**
     * True while the popup is to be shown after a join (the default).
     */
    public boolean isShareEnabled() {
        return preferences().getBoolean("share-event", true);
    }

    public void setShareEnabled(boolean enabled) {
        preferences().edit().putBoolean("share-event", enabled).commit();
    }

    public void shareToFacebook(String url) {
        Intent appIntent = new Intent(Intent.ACTION_SEND);
        appIntent.setType("text/plain");
        appIntent.putExtra(Intent.EXTRA_TEXT, url);
        appIntent.setPackage("com.facebook.katana");
        open(appIntent, "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url));
    }

    /**
     * The app gets the whole tweet; the web page gets the text and the link apart.
     */
    public void shareToTwitter(String tweet, String text, String url) {
        Intent appIntent = new Intent(Intent.ACTION_SEND);
        appIntent.setType("text/plain");
        appIntent.putExtra(Intent.EXTRA_TEXT, tweet);
        appIntent.setPackage("com.twitter.android");
        open(appIntent, "https://twitter.com/intent/tweet?text=" + Uri.encode(text) + "&url=" + Uri.encode(url));
    }

    final void open(Intent appIntent, String webUrl) {
        Intent intent = appIntent.resolveActivity(context.getPackageManager()) != null ? appIntent
                : new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on the device can share it
        }
    }

    final SharedPreferences preferences() {
        return context.getSharedPreferences("user-session", Context.MODE_PRIVATE);
    }
}
