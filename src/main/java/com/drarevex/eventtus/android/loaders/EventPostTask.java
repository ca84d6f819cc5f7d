/*
 * Posts a status to an event, optionally with an image and a session, and keeps the id of the
 * created status. The caller sets the public image and sessionId fields before execute, because
 * buildRequestBody reads them when the request is sent. parseBody then takes status.id from the
 * reply object.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventPostTask extends BaseController {
    public String image;
    public String sessionId;
    String statusId;
    String eventId;
    String text;
    /**
     * Copied as given into event.shareToSocial; no range is checked here.
     */
    int shareToSocial;

    public EventPostTask(Context context, String eventId, String text, int shareToSocial) {
        super(context);
        this.eventId = eventId;
        this.text = text;
        this.shareToSocial = shareToSocial;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        // Throws JSONException when the reply lacks a status object or its id, which fails the
        // parse.
        this.statusId = this.response.getObject().getJSONObject("status").getString("id");
    }

    public final void execute() {
        ApiClient.createService(GetUserActivitiesInterface.class, this.context).postToEvent(this.currentUserId, this.eventId, buildRequestBody())
                .enqueue(this.callback);
    }

    /**
     * Example: text "Hi", shareToSocial 1, and no image or session gives the fields event
     * {shareToSocial 1, type 0} and text "Hi", with no image or session keys.
     */
    private String buildRequestBody() {

        JSONObject object = new JSONObject();
        JSONObject eventObj = new JSONObject();

        try {
            eventObj.put("shareToSocial", this.shareToSocial);
            // type is always sent as 0.
            eventObj.put("type", 0);

            // image and session are added only when non-blank, so an empty string is treated the
            // same as unset.
            if (AppUtils.isNotBlank(this.image)) {
                object.put("image", this.image);
            }
            object.put("event", eventObj);
            object.put("text", this.text);
            if (AppUtils.isNotBlank(this.sessionId)) {
                JSONObject sessionObj = new JSONObject();
                sessionObj.put("id", this.sessionId);
                object.put("session", sessionObj);
            }

        } catch (JSONException e) {
        }

        return object.toString();
    }
}
