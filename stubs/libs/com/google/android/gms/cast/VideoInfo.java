package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' VideoInfo: the fields ah writes to and reads from a parcel
 * (version, width, height, HDR type).
 */
public final class VideoInfo {

    int a;
    int b;
    int c;
    int d;

    VideoInfo(int version, int width, int height, int hdrType) {
        this.a = version;
        this.b = width;
        this.c = height;
        this.d = hdrType;
    }
}
