package com.drarevex.eventtus.android.models;

/**
 * Only text and type are copied, and event and session stay null.
 */
public final class SessionNotification extends Notification {

    public Event2 event;
    public Session session;

    public SessionNotification(Notification notification) {
        super(notification.getText(), notification.getType());
    }
}
