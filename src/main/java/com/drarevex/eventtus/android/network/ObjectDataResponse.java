/*
 * Reads a status-wrapped body whose payload is the object under data. getArray always returns
 * null.
 */
package com.drarevex.eventtus.android.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectDataResponse extends StatusResponse {
    private JSONObject object;

    public ObjectDataResponse(String body) {
        super(body);
        try {
            // object stays null when the body was not a JSON object or has no data object.
            object = json != null ? json.getJSONObject("data") : null;
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final JSONObject getObject() {
        return object;
    }

    @Override
    public final JSONArray getArray() {
        return null;
    }
}
