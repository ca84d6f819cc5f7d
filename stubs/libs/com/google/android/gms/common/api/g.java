package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' Api.AnyClient (obfuscated "g"): what an API call runs
 * against.
 */
public interface g {
}
