package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * A link of an exhibitor or sponsor: its name, color (the icon glyph) and slug (the link).
 */
public final class Category implements Serializable {
    public int id;
    public String name;
    public String color;
    public String slug;

    public Category(int id) {
        this.id = id;
    }
}
