package com.drarevex.eventtus.android.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A poll just created. The options list is held as given, not copied.
 */
public final class Poll implements Serializable {
    public String id;
    public String name;
    public String description;
    public String createdAt;
    public ArrayList<Option> options;
    public User creator;
    public String question;

    public Poll(String id, String name, String description, String createdAt, ArrayList<Option> options) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.createdAt = createdAt;
        this.options = options;
    }
}
