package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' GoogleApiClient.ConnectionCallbacks (obfuscated "r"); the
 * stand-in clients are connected when made, so nothing calls it.
 */
public interface r {
}
