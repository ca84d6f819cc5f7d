package com.google.android.gms.internal;

import android.text.TextUtils;

/**
 * Stands in for Google Play services' Cast namespace check (obfuscated "bcv"): a namespace is
 * "urn:x-cast:" followed by a name, 128 characters at most.
 */
public final class bcv {

    private static final String PREFIX = "urn:x-cast:";

    private bcv() {
    }

    public static void a(String namespace) throws IllegalArgumentException {
        if (TextUtils.isEmpty(namespace)) {
            throw new IllegalArgumentException("Namespace cannot be null or empty");
        }
        if (namespace.length() > 128) {
            throw new IllegalArgumentException("Invalid namespace length");
        }
        if (!namespace.startsWith(PREFIX) || namespace.length() == PREFIX.length()) {
            throw new IllegalArgumentException("Namespace must begin with the prefix \"" + PREFIX + "\" and have a name after it");
        }
    }
}
