package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' Result (obfuscated "x"; Play services is not served): what a
 * call through a GoogleApiClient hands back, with its status.
 */
public interface x {

    Status e();
}
