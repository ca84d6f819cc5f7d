package com.drarevex.eventtus.android.models;

import io.realm.RealmObject;

/**
 * Realm-persisted id/value pair; id has only a getter here, while value has both a getter and a
 * setter.
 */
public class SimpleRecord extends RealmObject {
    String id;
    String value;

    public String getId() {
        return id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
