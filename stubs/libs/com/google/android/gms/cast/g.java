package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' Cast.Listener (obfuscated "g"): the options (f) require one;
 * the stand-in device tells it nothing.
 */
public class g {
}
