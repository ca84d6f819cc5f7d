package com.drarevex.eventtus.android.utils;

import java.text.SimpleDateFormat;

/**
 * A day for display, for example Wed, 05 Mar 2014.
 */
public final class DayDateFormat extends SimpleDateFormat {

    public DayDateFormat() {
        super("EEE, dd MMM yyyy");
    }
}
