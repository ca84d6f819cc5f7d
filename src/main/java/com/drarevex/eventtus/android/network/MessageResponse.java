/*
 * Base wrapper for a JSON object body that has a status message but no error code. Subclasses
 * supply the payload through getArray or getObject.
 */
package com.drarevex.eventtus.android.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageResponse {

    protected JSONObject json;
    public String message;

    public MessageResponse(String body) {
        try {
            // If the body is not a JSON object, json and message stay null. If it lacks
            // status.message, only message stays null.
            json = new JSONObject(body);
            JSONObject j = json.getJSONObject("status");
            message = j.getString("message");
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    public abstract JSONArray getArray();

    public abstract JSONObject getObject();

    /**
     * Same as getObject: the whole object body.
     */
    public JSONObject getJson() {
        return getObject();
    }

    /**
     * Same as getArray.
     */
    public JSONArray getJsonArray() {
        return getArray();
    }
}
