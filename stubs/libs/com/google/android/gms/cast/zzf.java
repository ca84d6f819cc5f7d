package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' JoinOptions (obfuscated "zzf"): sent with a join; the
 * stand-in device reads nothing from it.
 */
public final class zzf {
}
