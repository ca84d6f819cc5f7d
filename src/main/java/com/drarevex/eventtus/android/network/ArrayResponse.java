/*
 * Holds a body that is a bare JSON array, while MessageResponse separately tries to read the same
 * text as an object with a status message.
 */
package com.drarevex.eventtus.android.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArrayResponse extends MessageResponse {
    private JSONArray array;

    public ArrayResponse(String body) {
        super(body);
        try {
            // The whole body is parsed again, this time as an array. If it is not one, array stays
            // null.
            array = new JSONArray(body);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    @Override public final JSONArray getArray() {
        return array;
    }

    @Override public final JSONObject getObject() {
        return null;
    }
}
