/*
 * Publishes a text post, optionally with an image, to an event through the legacy user service.
 * The constructor takes eventId26, the text and the shareToSocial value, and imageUrl may be set
 * afterwards. postToEvent2 sends the base class's eventId, eventId26 and the body, and queues the
 * call on this.callback. The reply is stored as an ObjectDataResponse, and nothing is extracted
 * from it.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostToEventRequest extends BaseController
{
    public String imageUrl;
    String eventId26;
    int shareToSocial;
    String text;

    public PostToEventRequest(Context context, String eventId26, String text, int shareToSocial)
    {
        super(context);
        this.text = text;
        this.eventId26 = eventId26;
        this.shareToSocial = shareToSocial;
    }

    private String buildBody()
    {
        JSONObject body = new JSONObject();
        JSONObject event = new JSONObject();
        try
        {
            // Produces, for example,
            // {"image":"...","event":{"shareToSocial":1,"type":3},"text":"hi"}. The image key sits
            // at the top level rather than inside event, and is omitted when blank.
            event.put("shareToSocial", this.shareToSocial);
            event.put("type", 3);
            if (com.drarevex.eventtus.android.utils.AppUtils.isNotBlank(this.imageUrl))
            {
                body.put("image", this.imageUrl);
            }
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

    public final void postToEvent2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context).postToEvent(this.eventId, this.eventId26, buildBody()).enqueue(this.callback);
    }
}
