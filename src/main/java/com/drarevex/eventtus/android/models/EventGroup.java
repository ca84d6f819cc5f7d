package com.drarevex.eventtus.android.models;

import java.util.ArrayList;

/**
 * Names a list of Event2 items, keeping the passed list by reference rather than copying it.
 */
public final class EventGroup {
    public String name;
    public ArrayList<Event2> events;

    public EventGroup(String name, ArrayList<Event2> events) {
        this.name = name;
        this.events = events;
    }
}
