package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * A link of an exhibitor or sponsor: name, url and the icon glyph.
 */
public final class Category implements Serializable {
    public int id;
    public String name;
    public String icon;
    public String url;

    public Category(int id) {
        this.id = id;
    }
}
