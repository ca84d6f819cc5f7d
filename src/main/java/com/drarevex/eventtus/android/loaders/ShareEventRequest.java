/*
 * Shares an event with a message. shareEvent2 sends the base class's eventId, eventId30 and a JSON
 * body to the legacy events service and queues the call on this.callback. The body carries the
 * text and shareToSocial value from the constructor. The reply is stored as an ObjectDataResponse,
 * and parseBody reads nothing from it.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareEventRequest extends BaseController
{
    String eventId30;
    int shareToSocial;
    String text;

    public ShareEventRequest(Context context, String eventId30, String text, int shareToSocial)
    {
        super(context);
        this.eventId30 = eventId30;
        this.text = text;
        this.shareToSocial = shareToSocial;
    }

    /**
     * For text "see you" and shareToSocial 1 this yields {"event":{"shareToSocial":1},"text":"see
     * you"}. org.json drops a null text, leaving only the event key.
     */
    private String buildBody()
    {
        JSONObject body = new JSONObject();
        try
        {
            JSONObject event = new JSONObject();
            event.put("shareToSocial", this.shareToSocial);
            body.put("event", event);
            body.put("text", this.text);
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

    public final void shareEvent2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetEventsInterface.class, this.context).shareEvent(this.eventId, this.eventId30, buildBody()).enqueue(this.callback);
    }
}
