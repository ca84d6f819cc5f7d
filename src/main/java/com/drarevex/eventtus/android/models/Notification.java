package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * Base of the notification list items. text holds the notification id, subtitle the shown text and
 * link the creation time.
 */
public class Notification implements Serializable {
    private String text;
    private NotificationType type;
    private String subtitle;
    private String link;
    private boolean read;

    public Notification(String text, NotificationType type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public NotificationType getType() {
        return type;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isRead() {
        return read;
    }
}
