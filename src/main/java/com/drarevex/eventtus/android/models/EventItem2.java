/*
 * Notification subclass carrying an Event2 and a Post; the copy constructor takes only the text
 * and type of the given notification.
 */
package com.drarevex.eventtus.android.models;

public class EventItem2 extends Notification {

    public Event2 event;
    public Post organizer;

    public EventItem2(String text, NotificationType type) {
        super(text, type);
    }

    public EventItem2(Notification notification) {
        super(notification.getText(), notification.getType());
    }
}
