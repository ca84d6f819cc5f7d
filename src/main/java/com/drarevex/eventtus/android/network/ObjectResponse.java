/*
 * Holds a body whose whole top level is the payload object, next to the status message that
 * MessageResponse reads from it.
 */
package com.drarevex.eventtus.android.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectResponse extends MessageResponse {
    private JSONObject object;

    public ObjectResponse(String body) {
        super(body);
        try {
            // A second parse of the same text, separate from json. It leaves object null if the
            // body is not a JSON object.
            object = new JSONObject(body);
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
