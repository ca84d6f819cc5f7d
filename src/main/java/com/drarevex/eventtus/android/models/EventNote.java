/*
 * ContentItem tied to an Event2. The five-argument constructor uses text as the body and leaves
 * the text field null, while the six-argument one stores text separately and uses description as
 * the body.
 */
package com.drarevex.eventtus.android.models;

public final class EventNote extends ContentItem {

    public Event2 event;
    public String text;

    public EventNote(String id, User user, ActivityType activityType, Event2 event, String text) {
        super(id, user, activityType, text);
        this.event = event;
    }

    public EventNote(String id, User user, ActivityType activityType, Event2 event, String text, String description) {
        super(id, user, activityType, description);
        this.event = event;
        this.text = text;
    }
}
