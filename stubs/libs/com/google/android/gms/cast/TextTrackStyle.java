package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' TextTrackStyle: the fields ag writes to and reads from a
 * parcel, in field id order (version, font scale, foreground, background, edge type, edge colour,
 * window type, window colour, window corner radius, font family, generic family, font style,
 * custom data as JSON text).
 */
public final class TextTrackStyle {

    int a;
    float b;
    int c;
    int d;
    int e;
    int f;
    int g;
    int h;
    int i;
    String j;
    int k;
    int l_2;
    String m;

    TextTrackStyle(int version, float fontScale, int foregroundColor, int backgroundColor, int edgeType, int edgeColor,
            int windowType, int windowColor, int windowCornerRadius, String fontFamily, int fontGenericFamily,
            int fontStyle, String customData) {
        this.a = version;
        this.b = fontScale;
        this.c = foregroundColor;
        this.d = backgroundColor;
        this.e = edgeType;
        this.f = edgeColor;
        this.g = windowType;
        this.h = windowColor;
        this.i = windowCornerRadius;
        this.j = fontFamily;
        this.k = fontGenericFamily;
        this.l_2 = fontStyle;
        this.m = customData;
    }
}
