/*
 * Gathers the details shown for an event and its host: sessions, guests, tags, social handles,
 * shared follows and events, plus flags for joining, following and messaging. The constructor sets
 * only host and name, and every other field is assigned directly; startDate and endDate are plain
 * strings here, not Date.
 */
package com.drarevex.eventtus.android.models;

import java.util.ArrayList;

public final class EventInfo {

    public User host;
    public String name;
    public ArrayList<Event2> sessions;
    public ArrayList<User> guests;
    public boolean isPublic;
    public boolean isJoined;
    public boolean isFree;
    public String address;
    public ArrayList<String> tags;
    public String venue;
    public String timeZone;
    public String startDate;
    public String endDate;
    public String title;
    public String twitter;
    public String facebook;
    public String linkedin;
    public String company;
    public ArrayList<User> commonFollows;
    public ArrayList<Event2> commonEvents;
    public boolean isFollowing;
    public boolean allowingMessaging;
    public boolean canMessage;

    public EventInfo(User host, String name) {
        this.host = host;
        this.name = name;
    }
}
