/*
 * Fetches the user's Twitter friends. getTwitterFriends2 calls the legacy user service with the
 * base class's eventId and queues the call on this.callback. parseResponse stores the reply as an
 * ObjectDataResponse, and parseBody turns each entry of data.users into a User with
 * JsonParser.parseUser.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class GetTwitterFriendsRequest extends BaseController
{
    public ArrayList<com.drarevex.eventtus.android.models.User> twitterFriends;

    public GetTwitterFriendsRequest(Context context)
    {
        super(context);
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
        // If users is missing, getJSONArray throws before the list is created, so twitterFriends
        // stays null; an empty array gives an empty list. If parseUser fails partway, the list
        // keeps the users parsed so far.
        JSONArray users = this.response.getData().getJSONArray("users");
        this.twitterFriends = new ArrayList<>();
        int count = users.length();
        for (int index = 0;; index++)
        {
            if (index >= count) {
                return;
            }
            com.drarevex.eventtus.android.models.User friend = com.drarevex.eventtus.android.utils.JsonParser.parseUser(users.getJSONObject(index));
            this.twitterFriends.add(friend);
        }
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void getTwitterFriends2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context).getTwitterFriends(this.eventId).enqueue(this.callback);
    }
}
