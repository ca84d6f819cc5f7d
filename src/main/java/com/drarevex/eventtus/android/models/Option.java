package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * A poll option. label holds the option id, value its name, count its votes and position its
 * percentage.
 */
public final class Option implements Serializable {
    public String label;
    public String value;
    public int count;
    public int position;
    public boolean checked;
    public boolean hasSelected;

    public Option(String label, String value, int count, int position) {
        this.label = label;
        this.value = value;
        this.count = count;
        this.position = position;
    }
}
