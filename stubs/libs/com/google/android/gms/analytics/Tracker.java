package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the Google Analytics v4 Tracker: records nothing.
 */
public class Tracker {

    Tracker() {
    }

    public void set(String key, String value) {
    }

    public void send(Map<String, String> params) {
    }
}
