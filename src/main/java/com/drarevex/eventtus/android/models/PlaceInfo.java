/*
 * Serializable place record with a radius, a count, contact details and address parts; latitude
 * and longitude are kept as strings, not numbers.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;

public final class PlaceInfo implements Serializable {

    public int radius;
    public int count;
    public String id;
    public String title;
    public String name;
    public String latitude;
    public String longitude;
    public String phone;
    public String website;
    public String street;
    public String city;
    public String zip;
    public String country;

    public PlaceInfo(int radius, String id, String name, String latitude, String longitude) {
        this.radius = radius;
        this.id = id;
        // The name argument is stored in title, so the name field stays null after construction.
        this.title = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
