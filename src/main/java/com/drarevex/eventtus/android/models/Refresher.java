/*
 * Serializable message or update entry with string dates, tags, a read-by list, selection and old
 * flags, plus a Handler, a Runnable task and an interval for scheduling. Both constructors copy
 * name into title as well.
 */
package com.drarevex.eventtus.android.models;

import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;

public final class Refresher implements Serializable {

    public String id;
    /**
     * Set by callers; no constructor changes it, so it starts false.
     */
    public boolean running;
    public String name;
    public int interval;
    public String title;
    public String startDate;
    public String endDate;
    private String key;
    public ArrayList<String> tags;
    public String venue;
    public Handler handler;
    public Runnable task;
    public boolean isSelected;
    public ArrayList<String> readBy;
    public String eventId;
    public String eventName;
    /**
     * Starts false, like isSelected, since no constructor sets it.
     */
    public boolean old;

    /**
     * The text goes to title as well, where MessageAdapter, ThreadAdapter and a retry read it.
     */
    public Refresher(String key, String name, int interval, String startDate, String endDate) {
        this.key = key;
        this.name = name;
        this.title = name;
        this.interval = interval;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Same as the five-argument constructor except that key stays null.
     */
    public Refresher(String name, int interval, String startDate, String endDate) {
        this.name = name;
        this.title = name;
        this.interval = interval;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
