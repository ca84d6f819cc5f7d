package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * A link of an exhibitor or sponsor. ExhibitorLinksLoader fills name, url and the icon glyph; the
 * details screens show color (the glyph) and slug (the link).
 */
public final class Category implements Serializable {
    public int id;
    public String name;
    public String icon;
    public String url;
    public String color;
    public String slug;

    public Category(int id) {
        this.id = id;
    }
}
