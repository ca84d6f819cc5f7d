package com.drarevex.eventtus.android.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's date form, for example 2014-03-05.
 */
public final class DateFormat extends SimpleDateFormat {

    public DateFormat() {
        super("yyyy-MM-dd", Locale.US);
    }
}
