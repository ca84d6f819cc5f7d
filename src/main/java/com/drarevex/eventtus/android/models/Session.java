package com.drarevex.eventtus.android.models;

import com.drarevex.eventtus.android.utils.TimeFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * An agenda session. title holds the session id and subtitle its name; imageUrl the first track
 * id, isPublic whether it is in the user's agenda, isBookmarked whether the user likes it, capacity
 * the like count and speaker the description text.
 */
public final class Session implements Serializable {
    public String title;
    public String subtitle;
    public String name;
    public String imageUrl;
    public Date startTime;
    public Date endTime;
    public String room;
    public String speaker;
    public boolean isPublic;
    public boolean isBookmarked;
    public int capacity;
    public StringTriple track;
    public String description;

    /**
     * The name is kept both as subtitle and as name.
     */
    public Session(String title, String name) {
        this.title = title;
        this.subtitle = name;
        this.name = name;
    }

    /**
     * "" without a start time.
     */
    public final String getStartTimeText() {
        return startTime != null ? new TimeFormat().format(startTime) : "";
    }

    public final String getEndTimeText() {
        return endTime != null ? new TimeFormat().format(endTime) : "";
    }

    /**
     * True when now lies between the start and end time; false when either is missing.
     */
    public final boolean isOngoing() {
        Date now = new Date();
        return startTime != null && endTime != null && !now.before(startTime) && now.before(endTime);
    }
}
