/*
 * Serializable selectable list entry wrapping a User; toString gives the user's name and throws
 * NullPointerException when user is null.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;

public final class UserItem implements Serializable {
    public User user;
    public boolean selected;
    public String detail;
    public String label;

    public UserItem(User user) {
        this.user = user;
    }

    @Override
    public final String toString() {
        return user.name;
    }
}
