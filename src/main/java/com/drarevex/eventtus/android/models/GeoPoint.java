/*
 * Serializable wrapper around a Google Maps LatLng, whose latitude and longitude are written and
 * read as two doubles through custom serialization hooks.
 */
package com.drarevex.eventtus.android.models;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class GeoPoint implements Serializable {
    public LatLng location;

    public GeoPoint(double latitude, double longitude) {
        location = new LatLng(latitude, longitude);
    }

    // LatLng is not serializable, so its coordinates are written out by hand
    private void writeObject(ObjectOutputStream oos) throws IOException {
        // No default fields are written, so the stream holds just these two doubles; readObject
        // must read them in the same order, latitude first.
        oos.writeDouble(location.latitude);
        oos.writeDouble(location.longitude);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        double latitude = ois.readDouble();
        double longitude = ois.readDouble();
        // A new LatLng is built because the location field is not restored by default
        // serialization.
        location = new LatLng(latitude, longitude);
    }
}
