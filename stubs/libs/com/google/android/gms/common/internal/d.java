package com.google.android.gms.common.internal;

/**
 * Stands in for Google Play services' Preconditions (obfuscated "d").
 */
public final class d {

    private d() {
    }

    /** Throws NullPointerException with message when reference is null; returns it otherwise. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
