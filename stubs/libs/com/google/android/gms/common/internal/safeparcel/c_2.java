package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Stands in for Google Play services' SafeParcelWriter (obfuscated "c"). Each field is a header
 * int (its size in the high 16 bits, its id in the low 16 bits; 0xFFFF as size means the size
 * follows as an int) and then its value. The reader is a_2.
 */
public final class c_2 {

    private c_2() {
    }

    private static void header(Parcel parcel, int id, int size) {
        parcel.writeInt((size << 16) | id);
    }

    /** Opens a field whose size is written when it is closed by b(parcel, start). */
    public static int a(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Closes the field opened at start. */
    public static void b(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void b(Parcel parcel, int id, int value) {
        header(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, long value) {
        header(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void a(Parcel parcel, int id, float value) {
        header(parcel, id, 4);
        parcel.writeFloat(value);
    }

    /** A null string is left out, so the reader keeps its default. */
    public static void a(Parcel parcel, int id, String value) {
        if (value != null) {
            int start = a(parcel, id);
            parcel.writeString(value);
            b(parcel, start);
        }
    }
}
