package com.drarevex.eventtus.android.models;

/**
 * Notification linked to a User, built from the text and type of another notification.
 */
public final class PersonItem extends Notification {

    public User user;

    public PersonItem(Notification notification) {
        super(notification.getText(), notification.getType());
    }
}
