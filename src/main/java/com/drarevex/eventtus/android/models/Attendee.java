/*
 * Serializable attendance record wrapping a user; the constructor sets only the user, so every
 * other field starts at null or zero.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;

public final class Attendee implements Serializable {

    /**
     * Kept as a reference to the passed User, not a copy.
     */
    public User user;
    public int score;
    public int rank;
    public int votes;
    public String id;
    public String eventId;
    public String status;
    public String note;

    public Attendee(User user) {
        this.user = user;
    }
}
