package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' Api.ApiOptions.HasOptions (obfuscated "c"): the options an
 * API (a_2) is added to a GoogleApiClient (p) with.
 */
public interface c_2 {
}
