package com.drarevex.eventtus.android.utils;

import java.text.SimpleDateFormat;

/**
 * A time of day for display, for example 06:30 PM.
 */
public final class TimeFormat extends SimpleDateFormat {

    public TimeFormat() {
        super("hh:mm a");
    }
}
