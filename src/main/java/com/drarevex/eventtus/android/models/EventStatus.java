package com.drarevex.eventtus.android.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class EventStatus implements Serializable {

    public Event2 event;
    public String id;
    public String title;
    public String startDate;
    public String stopDate;
    public String timeZone;
    public AttendanceStatus attendance;
    public boolean isHost;
    public boolean isInvited;
    public boolean isFull;
    public boolean isDeleted;
    public boolean isFree;
    public String website;
    public String facebook;
    public String twitter;
    public String hashtag;
    public String description;
    public boolean hasAgenda;
    public boolean hasSpeakers;
    public boolean hasSponsors;
    public boolean hasExhibitors;
    public boolean hasTickets;

    /**
     * isOngoing and isExpired dereference event, so it must be non-null.
     */
    public EventStatus(Event2 event) {
        this.event = event;
    }

    // compares the current time in the event's time zone with the event start and stop time
    public final boolean isOngoing() {
        // we define here the current time zone using the event here
        TimeZone tz = TimeZone.getTimeZone("GMT" + event.timeZone);
        // here we prepare local time formatter
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // date which will include event start time
        Date sTime = null;
        // date which will include event stop time
        Date eTime = null;
        // this date will have as a time the current time
        Date currentTime = new Date();
        // set the formatter to use the event time zone
        dateFormat.setTimeZone(tz);
        // create current time as a formatted string
        String currentTimeString = dateFormat.format(new Date());

        // Dates must read "yyyy-MM-dd HH:mm:ss". timeZone is appended to "GMT", so "+02:00" gives
        // "GMT+02:00", and an unrecognised id gives plain GMT. Formatting now and parsing it back
        // drops milliseconds.
        try {
            // parse string start time to Date object formatted to specified time-zone
            sTime = dateFormat.parse(event.venue);
            // parse string end time to Date object formatted to specified time-zone
            eTime = dateFormat.parse(event.endTime);
            // re-parse the current time as it reads in the event time zone
            currentTime = dateFormat.parse(currentTimeString);
        } catch (Exception e) {
            // A failure is printed and the event is treated as not ongoing.
            e.printStackTrace();
            return false;
        }

        // true if the current time lies between the start and stop time
        return (currentTime.before(eTime) && currentTime.after(sTime));
    }

    /**
     * Only the stop time matters here. The bounds in isOngoing are strict, so it returns false
     * exactly at start or stop.
     */
    public final boolean isExpired() {
        // we define here the current time zone using the event here
        TimeZone tz = TimeZone.getTimeZone("GMT" + event.timeZone);
        // here we prepare local time formatter
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // date which will include event stop time
        Date eTime = null;
        // this date will have as a time the current time
        Date currentTime = new Date();
        // set the formatter to use the event time zone
        dateFormat.setTimeZone(tz);
        // create current time as a formatted string
        String currentTimeString = dateFormat.format(new Date());

        try {
            // parse string end time to Date object formatted to specified time-zone
            eTime = dateFormat.parse(event.endTime);
            // re-parse the current time as it reads in the event time zone
            currentTime = dateFormat.parse(currentTimeString);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // true if the current time is after the stop time
        return (currentTime.after(eTime));
    }
}
