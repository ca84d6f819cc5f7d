package com.drarevex.eventtus.android.utils;

import java.text.SimpleDateFormat;

/**
 * A date and time for display, for example Wed, 05 Mar 2014 06:30 PM.
 */
public final class EventDateTimeFormat extends SimpleDateFormat {

    public EventDateTimeFormat() {
        super("EEE, dd MMM yyyy hh:mm a");
    }
}
