package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK 4.x AppEventsLogger: records nothing.
 */
public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
