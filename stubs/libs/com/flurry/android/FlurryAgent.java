/*
 * Every method is empty and records nothing, unlike Flurry, which logs and sends events.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent: records nothing.
 */
public final class FlurryAgent {

    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static void setUserId(String userId) {
    }

    public static void onEndSession(Context context) {
    }
}
