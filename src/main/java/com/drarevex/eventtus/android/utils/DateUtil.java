/*
 * Compares dates by calendar fields through calendar(), which sets a fresh default Calendar to
 * each date. Compares instants with now by whole minutes since the epoch through minutes().
 * toRelativeTimeString parses a server time with DateTimeFormat and hands it to Android's
 * DateUtils.
 */
package com.drarevex.eventtus.android.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Date comparisons in the default time zone. "Now" is compared to the minute.
 */
public final class DateUtil {

    public static boolean isSameDay(Date first, Date second) {
        Calendar a = calendar(first);
        Calendar b = calendar(second);
        // Day of year alone is not enough: 5 Mar 2014 and 5 Mar 2015 share a day of year but
        // differ in YEAR.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameMonth(Date first, Date second) {
        Calendar a = calendar(first);
        Calendar b = calendar(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    public static boolean isSameYear(Date first, Date second) {
        return calendar(first).get(Calendar.YEAR) == calendar(second).get(Calendar.YEAR);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    /**
     * True when the date falls in the current minute.
     */
    public static boolean isNow(Date date) {
        // minutes() truncates, so 18:30:05 and 18:30:59 give the same count and compare equal.
        return minutes(date) == minutes(new Date());
    }

    public static boolean isBeforeNow(Date date) {
        return minutes(date) < minutes(new Date());
    }

    public static boolean isAfterNow(Date date) {
        return minutes(date) > minutes(new Date());
    }

    public static boolean isOnOrBeforeToday(Date date) {
        // isToday covers later hours of the current day, and before(now) covers earlier days. For
        // example, 23:00 today with now at 10:00 is true through isToday.
        return isToday(date) || date.before(new Date());
    }

    public static boolean isOnOrAfterToday(Date date) {
        return isToday(date) || date.after(new Date());
    }

    /**
     * A server time (DateTimeFormat) as "5 minutes ago", "in 2 days" and the like. Text that does
     * not parse is returned as it is.
     */
    public static String toRelativeTimeString(String dateTime) {
        try {
            // A new format on each call, so no SimpleDateFormat instance is shared between calls.
            Date date = new DateTimeFormat().parse(dateTime);
            // MINUTE_IN_MILLIS is the smallest unit used, so spans are never given in seconds.
            return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return dateTime;
        }
    }

    private static Calendar calendar(Date date) {
        // getInstance uses the default time zone, which is why the day and month tests depend on
        // it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    private static long minutes(Date date) {
        return date.getTime() / DateUtils.MINUTE_IN_MILLIS;
    }
}
