package com.drarevex.eventtus.android.models;

import android.content.Context;

import com.drarevex.eventtus.android.R;

/**
 * Kinds of notification, by the "type" code the server sends. Each has a short description shown
 * in the notification list.
 */
public enum NotificationType {
    FOLLOW(1, R.string.notification_follow),
    ANNOUNCEMENT(2, R.string.notification_announcement),
    MENTION(3, R.string.notification_mention),
    REMINDER(4, R.string.notification_reminder),
    APPROVED(5, R.string.notification_approved),
    TICKET_PAID(6, R.string.notification_ticket_paid),
    POPULAR(7, R.string.notification_popular),
    CHECKIN(8, R.string.notification_checkin),
    POLL(9, R.string.notification_poll),
    SESSION(10, R.string.notification_session),
    MESSAGE(11, R.string.notification_message);

    int code;
    private int descriptionRes;

    NotificationType(int code, int descriptionRes) {
        this.code = code;
        this.descriptionRes = descriptionRes;
    }

    /**
     * Returns null for an unmatched code.
     */
    public static NotificationType fromCode(int code) {
        for (NotificationType type : NotificationType.values()) {
            if (code == type.code) {
                return type;
            }
        }
        return null;
    }

    public String describe(Context context) {
        return context.getString(descriptionRes);
    }
}
