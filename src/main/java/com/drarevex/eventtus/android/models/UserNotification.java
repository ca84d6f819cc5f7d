package com.drarevex.eventtus.android.models;

/**
 * Only text and type are copied. user holds the event, userName and userImage the poll id and name.
 */
public final class UserNotification extends Notification {

    public Event2 user;
    public String userName;
    public String userImage;

    public UserNotification(Notification notification) {
        super(notification.getText(), notification.getType());
    }
}
