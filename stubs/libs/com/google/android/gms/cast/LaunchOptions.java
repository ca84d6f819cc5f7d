package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' LaunchOptions: sent with a launch; the stand-in device reads
 * nothing from it.
 */
public final class LaunchOptions {
}
