/*
 * Removes a session from the user's bookmarks through the agenda preview service and keeps the
 * updated session from the reply. unbookmark sends eventId25, sessionId and a body naming the base
 * class's eventId as userId, and queues the call on this.callback. After parseResponse stores the
 * ObjectDataResponse, parseBody parses its data into the session field with JsonParser.parseTrip.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnbookmarkSessionRequest extends BaseController
{
    com.drarevex.eventtus.android.models.Session session;
    private String eventId25;
    private String sessionId;

    public UnbookmarkSessionRequest(Context context, String eventId25, String sessionId)
    {
        super(context);
        this.eventId25 = eventId25;
        this.sessionId = sessionId;
    }

    /**
     * The body is {"userId":eventId}. Both return paths give the same string, and a null eventId
     * leaves it {}.
     */
    private String buildBody()
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("userId", this.eventId);
            return body.toString();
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
        // Reads this.response, so it depends on parseResponse having set it first.
        this.session = com.drarevex.eventtus.android.utils.JsonParser.parseTrip(this.response.getData());
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void unbookmark()
    {
        new StringBuilder().append(this.eventId25).append("hey");
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetEventAgendaPreviewInterface.class, this.context).UnbookmarkSession(this.eventId25, this.sessionId, buildBody()).enqueue(this.callback);
    }
}
