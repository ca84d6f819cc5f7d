/*
 * Holds a sponsor's details. The constructor fills id, name, bio, phone and email, and the other
 * public fields stay null or 0 until assigned. getDisplayName returns name unchanged, null
 * included.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * A sponsor of an event.
 */
public final class Ticket implements Serializable {
    public int id;
    public String name;
    public String bio;
    public String phone;
    public String email;
    public String materialLink;
    public String materialLabel;
    public String headline;
    public String website;
    public String boothNumber;
    public int levelId;
    public String imageUrl;

    public Ticket(int id, String name, String bio, String phone, String email) {
        this.id = id;
        this.name = name;
        this.bio = bio;
        this.phone = phone;
        this.email = email;
    }

    public String getDisplayName() {
        return name;
    }
}
