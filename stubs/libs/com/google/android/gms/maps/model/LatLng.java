package com.google.android.gms.maps.model;

/**
 * Stands in for Google Play services' com.google.android.gms.maps.model.LatLng (the maps library
 * is not served): a plain latitude and longitude pair in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
