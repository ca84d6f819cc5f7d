package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' MediaTrack: the fields af writes to and reads from a parcel,
 * in field id order (version, id, type, content id, content type, name, language, subtype,
 * custom data as JSON text).
 */
public final class MediaTrack {

    int a;
    long b;
    int c;
    String d;
    String e;
    String f;
    String g;
    int h;
    String i;

    MediaTrack() {
    }

    MediaTrack(int version, long id, int type, String contentId, String contentType, String name, String language,
            int subtype, String customData) {
        this.a = version;
        this.b = id;
        this.c = type;
        this.d = contentId;
        this.e = contentType;
        this.f = name;
        this.g = language;
        this.h = subtype;
        this.i = customData;
    }
}
