package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * A city the user may follow. toString gives the name, for list adapters.
 */
public final class City implements Serializable {
    public String cityId;
    public String name;
    public String subText;

    public City(String cityId, String name, String subText) {
        this.cityId = cityId;
        this.name = name;
        this.subText = subText;
    }

    @Override
    public final String toString() {
        return name;
    }
}
