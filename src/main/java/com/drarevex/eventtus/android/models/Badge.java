/*
 * Serializable badge whose constructor sets only count; name and imageUrl stay null until
 * assigned.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;

public final class Badge implements Serializable {
    public String name;
    public int count;
    public String imageUrl;

    public Badge(int count) {
        this.count = count;
    }
}
