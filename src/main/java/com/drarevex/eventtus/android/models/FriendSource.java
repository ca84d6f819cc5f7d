package com.drarevex.eventtus.android.models;

/**
 * Sources of imported friends, each with a private numeric code and a public display label.
 */
public enum FriendSource {
    FACEBOOK(0, "Facebook Friends"), TWITTER(1, "Twitter Friends");

    private int code;
    public String label;

    FriendSource(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
