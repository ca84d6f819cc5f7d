package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' Cast.MessageReceivedCallback (obfuscated "h"): told of each
 * message the device sends on the namespace it was set for.
 */
public interface h {

    void a(CastDevice device, String namespace, String message);
}
