/*
 * Deletes one poll from an event. deletePoll2 passes the event and poll ids to the legacy events
 * service and queues the call on this.callback. No body is sent; parseResponse stores the reply as
 * an ObjectDataResponse, and parseBody reads nothing.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public final class DeletePollRequest extends BaseController
{
    /**
     * Hides the base class's eventId, so the constructor argument is what deletePoll2 sends.
     */
    String eventId;
    String pollId;

    public DeletePollRequest(Context context, String eventId, String pollId)
    {
        super(context);
        this.pollId = pollId;
        this.eventId = eventId;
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

    public final void deletePoll2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetEventsInterface.class, this.context).deletePoll(this.eventId, this.pollId).enqueue(this.callback);
    }
}
