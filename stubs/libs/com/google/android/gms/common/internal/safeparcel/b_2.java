package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Stands in for Google Play services' SafeParcelReader.ParseException (obfuscated "b"): a parcel
 * that does not hold what its header says.
 */
public class b_2 extends RuntimeException {

    public b_2(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
