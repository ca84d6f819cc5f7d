package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' Api.Client (obfuscated "j"): the client an API's builder (f)
 * makes for a GoogleApiClient (p).
 */
public interface j extends g {
}
