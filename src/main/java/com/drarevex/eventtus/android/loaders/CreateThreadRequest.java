/*
 * Starts a conversation with one participant through ServiceFactory rather than
 * LegacyServiceFactory. createThread2 sends the session token and a JSON body listing the
 * participant id, and queues the call on this.callback. storeResponse wraps the reply in an
 * ObjectResponse. parseResponse then turns that response's JSON into an EventCollection held in
 * the thread field.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreateThreadRequest extends BaseApiTask
{
    public com.drarevex.eventtus.android.models.EventCollection thread;
    String participantId;

    public CreateThreadRequest(Context context, String participantId)
    {
        super(context);
        this.participantId = participantId;
    }

    /**
     * Unlike the string bodies in the other requests here, this one is wrapped in an OkHttp
     * RequestBody with an application/json media type. For participant "42" the content is
     * {"participants":["42"]}.
     */
    private okhttp3.RequestBody buildBody()
    {
        JSONObject body = new JSONObject();
        JSONArray participants = new JSONArray();
        participants.put(this.participantId);
        try
        {
            body.put("participants", participants);
        }
        catch (JSONException exception)
        {
            exception.printStackTrace();
        }
        return okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body.toString());
    }

    @Override
    protected final void parseResponse()
            throws JSONException, ParseException
    {
        // Reads this.response, so it depends on storeResponse having set it first.
        this.thread = com.drarevex.eventtus.android.utils.JsonParser.parseConversation(this.response.getJson());
    }

    @Override
    protected final void storeResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectResponse(json);
    }

    public final void createThread2()
    {
        com.drarevex.eventtus.android.network.ServiceFactory.create(GetUserActivitiesInterface.class, this.context).createThread(this.sessionToken, buildBody()).enqueue(this.callback);
    }
}
