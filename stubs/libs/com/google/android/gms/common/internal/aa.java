package com.google.android.gms.common.internal;

/**
 * Stands in for Google Play services' ClientSettings (obfuscated "aa"): handed to an API's client
 * builder; the stand-in clients read nothing from it.
 */
public final class aa {
}
