/*
 * Replaces the user's interests. editInterests2 serialises the list given at construction into a
 * JSON body and sends it, with the base class's eventId, to the legacy user service. The call is
 * queued on this.callback. The reply is kept as an ObjectDataResponse, and parseBody extracts
 * nothing.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditInterestsRequest extends BaseController
{
    ArrayList<String> interests;

    public EditInterestsRequest(Context context, ArrayList<String> interests)
    {
        super(context);
        this.interests = interests;
    }

    /**
     * For ["music","art"] this produces {"user":{"interests":["music","art"]}}, and an empty list
     * sends an empty array. The list must not be null, because the loop runs before and outside
     * the try.
     */
    private String buildBody()
    {
        JSONObject user = new JSONObject();
        JSONArray interestList = new JSONArray();
        JSONObject body = new JSONObject();
        for (String interest : this.interests)
        {
            interestList.put(interest);
        }
        try
        {
            user.put("interests", interestList);
            body.put("user", user);
        }
        catch (JSONException exception)
        {
        }
        return body.toString();
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void editInterests2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context).editInterests(this.eventId, buildBody()).enqueue(this.callback);
    }
}
