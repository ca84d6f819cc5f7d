/*
 * Serializable event model built on BaseItem, also filled as a ticket order or a ticket-count
 * status depending on the constructor used. The two label methods read startDate and stopDate to
 * build display strings, and getDateLabel picks its layout by asking DateUtil whether both dates
 * share a day, month or year.
 */
package com.drarevex.eventtus.android.models;

import com.drarevex.eventtus.android.utils.DateUtil;
import com.drarevex.eventtus.android.utils.DayDateFormat;
import com.drarevex.eventtus.android.utils.TimeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * startDate and stopDate may be null, and the label methods return "" without a start. The
 * constructors that take a stop date also keep it in endDate, the name the event actions read.
 */
public final class Event2 extends BaseItem {

    public String id;
    public String name;
    public String venue;
    public String timeZone;
    public String address;
    public String website;
    public String category;
    /**
     * GeoPoint writes its coordinates by hand, so this field serializes with the event even though
     * LatLng cannot.
     */
    public GeoPoint location;

    public int attendeeCount;
    public String ticketUrl;
    public Date startDate;
    public Date stopDate;
    public Date endDate;
    public String endTime;
    public String description;
    public String thumbUrl;
    public String imageUrl;
    public String eventImageUrl;
    public String logoUrl;
    public int capacity;
    public boolean hasTickets;

    // ticket orders: status, codes, date and amount of an order, its event and its tickets
    public String status;
    public String code;
    public String shortCode;
    public String date;
    public boolean paid;
    public String amount;
    public String startTime;
    public boolean isFree;
    /**
     * Nested Event2 describing the ordered event; being the same type, it serializes along with
     * this one.
     */
    public Event2 details;
    public ArrayList<EventItem> items;

    public Event2(String name, String id, Date startDate, Date stopDate) {
        this.name = name;
        this.id = id;
        this.startDate = startDate;
        this.stopDate = stopDate;
        // endDate and stopDate refer to the same Date object, so a change made to it through one
        // field is seen through the other.
        this.endDate = stopDate;
    }

    public Event2(String name, String id) {
        this.name = name;
        this.id = id;
    }

    /**
     * An order or ticket status: capacity holds the number of tickets.
     */
    public Event2(String name, int capacity) {
        this.name = name;
        this.capacity = capacity;
    }

    public Event2(String name, String id, Date startDate, Date stopDate, ActivityType activityType) {
        super(activityType);
        // The type is kept twice, in BaseItem.owner via super and in the package-private
        // activityType field below.
        this.activityType = activityType;
        this.name = name;
        this.id = id;
        this.startDate = startDate;
        this.stopDate = stopDate;
        this.endDate = stopDate;
    }

    ActivityType activityType;

    /**
     * Checks run from narrowest to widest: same day, then same month, then same year. For example,
     * a start on the 3rd and a stop on the 5th of one month give "<day>, 03 - <day>, 05 of <month>
     * <year>".
     */
    public final String getDateLabel() {
        String dateLabel = "";
        if (startDate != null) {
            DayDateFormat dateFormat = new DayDateFormat();
            if (stopDate == null) {
                dateLabel = dateFormat.format(startDate);
            } else {
                if (DateUtil.isSameDay(startDate, stopDate)) {
                    dateLabel = dateFormat.format(startDate);
                } else if (DateUtil.isSameMonth(startDate, stopDate)) {
                    // SimpleDateFormat built without a Locale or TimeZone uses the device
                    // defaults, so day and month names, and the day shown, follow the device
                    // settings.
                    SimpleDateFormat dayDateFormat = new SimpleDateFormat("EEE, dd");
                    SimpleDateFormat monthDateFormat = new SimpleDateFormat("MMM yyyy");
                    dateLabel = dayDateFormat.format(startDate) + " - " + dayDateFormat.format(stopDate) + " of " + monthDateFormat.format(startDate);
                } else if (DateUtil.isSameYear(startDate, stopDate)) {
                    SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd MMM");
                    SimpleDateFormat monthDateFormat = new SimpleDateFormat("dd MMM yyyy");
                    dateLabel = dayDateFormat.format(startDate) + " - " + monthDateFormat.format(stopDate);
                } else {
                    dateLabel = dateFormat.format(startDate) + " - " + dateFormat.format(stopDate);
                }
            }
        }
        return dateLabel;
    }

    /**
     * Only times are formatted; the dates are not compared, so an event spanning several days
     * still reads as two times joined by " to ".
     */
    public final String getDateTimeLabel() {
        String dateTimeLabel = "";
        if (startDate != null) {
            TimeFormat timeFormat = new TimeFormat();
            if (stopDate == null) {
                dateTimeLabel = timeFormat.format(startDate);
            } else {
                dateTimeLabel = timeFormat.format(startDate) + " to " + timeFormat.format(stopDate);
            }
        }
        return dateTimeLabel;
    }
}
