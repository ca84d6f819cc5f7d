package com.drarevex.eventtus.android.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's date and time form, for example 2014-03-05 18:30:00. Also the form of the cache's
 * save times.
 */
public final class DateTimeFormat extends SimpleDateFormat {

    public DateTimeFormat() {
        super("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
}
