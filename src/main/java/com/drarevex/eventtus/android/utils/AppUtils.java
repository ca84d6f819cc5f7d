/*
 * Static helpers that share no state. The string tests build on isBlank or on plain null and
 * length checks, HTML goes through Html.fromHtml, and the connectivity check asks
 * ConnectivityManager for the active network. The no-connection message is a short toast of the
 * no_internet_msg string, the visibility setters act on one view each, and a bitmap is turned into
 * text by compressing it into memory first.
 */
package com.drarevex.eventtus.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.drarevex.eventtus.android.R;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers for text, views, images and the network state.
 */
public final class AppUtils {

    /**
     * Null, "" and whitespace only count as blank.
     */
    public static boolean isBlank(String text) {
        // trim drops leading and trailing whitespace, so " \t" becomes "" with length 0 and counts
        // as blank.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    /**
     * Unlike isNotBlank, whitespace only counts as not empty.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean containsWhitespace(String text) {
        // (?s) lets the dot match line breaks, so "a\n b" still matches; matches needs the whole
        // text to fit the pattern.
        return text != null && text.matches("(?s).*\\s.*");
    }

    public static boolean isValidEmail(String text) {
        // Null is ruled out before the platform email pattern is used, and gives false.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html);
    }

    /**
     * HTML text as plain text.
     */
    public static String formatDescription(String html) {
        return Html.fromHtml(html).toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // before isConnected.
        return info != null && info.isConnected();
    }

    public static void showNoInternetToast(Context context) {
        Toast.makeText(context, context.getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();
    }

    public static void showNoConnectionMessage(Context context) {
        // Shows the same toast as showNoInternetToast.
        showNoInternetToast(context);
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The view keeps its place in the layout.
     */
    public static void hideView(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * JPEG at quality 100, as one Base64 line.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
