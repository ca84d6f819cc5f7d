/*
 * Serializable user profile whose constructors chain through the private id constructor, so each
 * one except User() sets id before adding name, subtitle or description.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;

public final class User implements Serializable {

    public String id;
    public String name;
    public String subtitle;
    public String description;
    public String photoUrl;
    public String email;
    public boolean isFriend;
    /**
     * The initializer runs once per construction, before the constructor bodies, so every new User
     * starts visible.
     */
    public boolean isVisible = true;

    public User() {
    }

    private User(String id) {
        this();
        this.id = id;
    }

    public User(String id, String subtitle) {
        this(id);
        this.subtitle = subtitle;
    }

    public User(String id, String name, String description) {
        this(id);
        this.name = name;
        this.description = description;
    }

    public User(String id, String name, String subtitle, String description) {
        this(id, name, description);
        this.subtitle = subtitle;
    }

    /**
     * Returns name, which is null after User() and User(id, subtitle), so String.valueOf gives
     * "null" for those.
     */
    @Override
    public final String toString() {
        return name;
    }
}
