/*
 * Key/value string pair with public mutable fields; the class does not implement Serializable.
 */
package com.drarevex.eventtus.android.models;

public final class Tag {
    public String key;
    public String value;

    public Tag(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
