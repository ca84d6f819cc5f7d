package com.drarevex.eventtus.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens social profiles in their app when one is installed, else in the browser.
 */
public final class SocialLauncher {

    /**
     * Takes a handle ("name" or "@name") or a profile URL ("https://twitter.com/name"). A blank
     * value opens nothing.
     */
    public static void openTwitter(String handleOrUrl, Activity activity) {
        if (AppUtils.isBlank(handleOrUrl)) {
            return;
        }
        String handle = handleOrUrl.trim();
        while (handle.endsWith("/")) {
            handle = handle.substring(0, handle.length() - 1);
        }
        int slash = handle.lastIndexOf('/');
        if (slash >= 0) {
            handle = handle.substring(slash + 1);
        }
        if (handle.startsWith("@")) {
            handle = handle.substring(1);
        }
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + Uri.encode(handle)));
        if (appIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(appIntent);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + Uri.encode(handle))));
        } catch (ActivityNotFoundException e) {
            // no browser either: nothing to open it with
        }
    }
}
