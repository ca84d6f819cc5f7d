package com.drarevex.eventtus.android.models;

/**
 * Kinds of entries in a user's activities and feed.
 */
public enum ActivityType {
    FOLLOW_USER, ATTEND_EVENT, SHARE_EVENT, CHECKIN, CREATE_EVENT, RECOMMENDED_EVENT
}
