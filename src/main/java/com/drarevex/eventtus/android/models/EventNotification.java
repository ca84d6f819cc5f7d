package com.drarevex.eventtus.android.models;

/**
 * Only text and type are copied, and event stays null.
 */
public final class EventNotification extends Notification {

    public Event2 event;

    public EventNotification(Notification notification) {
        super(notification.getText(), notification.getType());
    }
}
