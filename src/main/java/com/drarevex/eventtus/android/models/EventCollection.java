/*
 * Serializable named collection holding update Refreshers and member Users. The constructor stores
 * the given lists by reference, so later changes to those lists show up here; id, title,
 * description and count start unset.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public final class EventCollection implements Serializable {

    public String id;
    public String title;
    public String description;
    public ArrayList<Refresher> updates;
    public ArrayList<User> members;
    public int count;
    private String key;
    public String name;

    public EventCollection(String name, String key, ArrayList<Refresher> updates, ArrayList<User> members) {
        this.name = name;
        this.key = key;
        this.updates = updates;
        this.members = members;
    }
}
