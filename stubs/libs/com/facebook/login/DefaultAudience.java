package com.facebook.login;

/**
 * Stand-in for the Facebook SDK 4.x DefaultAudience.
 */
public enum DefaultAudience {
    FRIENDS
}
