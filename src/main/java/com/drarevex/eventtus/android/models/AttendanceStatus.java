package com.drarevex.eventtus.android.models;

/**
 * The current user's RSVP to an event. Codes 0 and 1 mean not joined, 2 and 3 joined.
 */
public enum AttendanceStatus {
    NOT_ATTENDING(0),
    INVITED(1),
    MAYBE(2),
    ATTENDING(3);

    public int code;

    AttendanceStatus(int code) {
        this.code = code;
    }

    /**
     * Returns null for an unmatched code.
     */
    public static AttendanceStatus fromCode(int code) {
        for (AttendanceStatus status : AttendanceStatus.values()) {
            if (code == status.code) {
                return status;
            }
        }
        return null;
    }
}
