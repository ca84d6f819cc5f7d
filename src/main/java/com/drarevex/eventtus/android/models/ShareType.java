package com.drarevex.eventtus.android.models;

/**
 * Where a post was also shared: the "social" code of a post.
 */
public enum ShareType {
    NONE(0),
    FACEBOOK(1),
    TWITTER(2),
    BOTH(3);

    int code;

    ShareType(int code) {
        this.code = code;
    }

    /**
     * Returns null for an unmatched code.
     */
    public static ShareType fromCode(int code) {
        for (ShareType type : ShareType.values()) {
            if (code == type.code) {
                return type;
            }
        }
        return null;
    }
}
