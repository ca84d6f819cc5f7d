/*
 * EventItem2 built from only the text and type of a notification.
 */
package com.drarevex.eventtus.android.models;

public final class EventListItem extends EventItem2 {

    public EventListItem(Notification notification) {
        super(notification.getText(), notification.getType());
    }
}
