/*
 * BaseItem with an id, author User and body text; the ActivityType argument becomes the base
 * owner.
 */
package com.drarevex.eventtus.android.models;

public class ContentItem extends BaseItem {
    private String id;
    public String body;
    public User user;

    public ContentItem(String id, User user, ActivityType options, String item) {
        super(options);

        this.body = item;
        this.id = id;
        this.user = user;
    }
}
