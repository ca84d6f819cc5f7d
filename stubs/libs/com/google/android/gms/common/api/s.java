package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' GoogleApiClient.OnConnectionFailedListener (obfuscated "s");
 * the stand-in clients do not fail to connect, so nothing calls it.
 */
public interface s {
}
