/*
 * Base wrapper for object bodies whose status carries an error code and a message next to a
 * payload. Subclasses expose that payload as either an array or an object.
 */
package com.drarevex.eventtus.android.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatusResponse {

    protected JSONObject json;
    /**
     * Stays 1 unless the body carries status.error.
     */
    private int error = 1;
    public String message;

    public StatusResponse(String body) {
        try {
            json = new JSONObject(body);
            // Fields fill in order. A body with status.error but no message keeps the code with a
            // null message, and a non-object body leaves json null.
            JSONObject statusJson = json.getJSONObject("status");
            error = statusJson.getInt("error");
            message = statusJson.getString("message");
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    public abstract JSONArray getArray();

    public abstract JSONObject getObject();

    /**
     * Same as getObject: the data object.
     */
    public JSONObject getData() {
        return getObject();
    }

    public JSONObject getJsonObject() {
        return getObject();
    }
}
