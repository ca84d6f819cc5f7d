package com.drarevex.eventtus.android.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's date and time form to the minute, for example 2014-03-05 18:30. Parsing stops
 * after the minutes, so seconds that follow are ignored.
 */
public final class DateMinuteFormat extends SimpleDateFormat {

    public DateMinuteFormat() {
        super("yyyy-MM-dd HH:mm", Locale.US);
    }
}
