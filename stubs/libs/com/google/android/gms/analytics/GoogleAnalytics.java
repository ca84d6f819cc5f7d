package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics v4 GoogleAnalytics: hands out trackers that record nothing.
 */
public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
