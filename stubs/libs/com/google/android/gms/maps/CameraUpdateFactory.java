package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdateFactory (the one-argument newLatLngBounds the code calls).
 */
public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds) {
        return new CameraUpdate(bounds);
    }
}
