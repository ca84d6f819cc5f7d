package com.drarevex.eventtus.android.models;

/**
 * Notification carrying an inviting User and a message, built from the text and type of another
 * notification.
 */
public final class InviteItem extends Notification {

    public User user;
    public String message;

    public InviteItem(Notification notification) {
        super(notification.getText(), notification.getType());
    }
}
