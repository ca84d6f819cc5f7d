/*
 * ContentItem holding a list of friends for a query; the query string is used as the body and is
 * also kept in its own field.
 */
package com.drarevex.eventtus.android.models;

import java.util.ArrayList;

public final class FriendList extends ContentItem {

    public ArrayList<User> friends;
    String query;

    public FriendList(String id, User user, ActivityType activityType, ArrayList<User> friends, String query) {
        super(id, user, activityType, query);
        this.friends = friends;
        this.query = query;
    }
}
