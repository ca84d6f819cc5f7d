/*
 * Realm-persisted entity holding a name, description and image URL, with private fields reached
 * through getters and setters.
 */
package com.drarevex.eventtus.android.models;

import io.realm.RealmObject;

public class RecordEntry extends RealmObject {

    private String name;
    private String description;
    private String imageUrl;

    /**
     * Realm substitutes a generated proxy subclass whose accessors override these, so reads and
     * writes of managed objects should go through the accessors.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
