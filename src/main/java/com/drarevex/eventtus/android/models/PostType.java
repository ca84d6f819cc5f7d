/*
 * Post kinds with numeric codes; no constant uses 2.
 */
package com.drarevex.eventtus.android.models;

public enum PostType {
    POST(0),
    ANNOUNCEMENT(1),
    CHECKIN(3),
    POLL(4);

    int code;

    PostType(int code) {
        this.code = code;
    }

    /**
     * Scans the constants for a matching code, so fromCode(3) gives CHECKIN and fromCode(2) gives
     * null.
     */
    public static PostType fromCode(int code) {
        for (PostType type : PostType.values()) {
            if (code == type.code) {
                return type;
            }
        }
        return null;
    }
}
