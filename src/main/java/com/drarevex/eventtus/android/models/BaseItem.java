/*
 * Serializable base for items, holding an ActivityType owner and a title; the no-argument
 * constructor leaves both null.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;

public class BaseItem implements Serializable {
    public ActivityType owner;
    public String title;

    public BaseItem() {
    }

    public BaseItem(ActivityType titleId) {
        this.owner = titleId;
    }
}
