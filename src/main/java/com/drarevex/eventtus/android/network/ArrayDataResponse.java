/*
 * Reads a status-wrapped body whose payload is the array under data. getObject always returns
 * null.
 */
package com.drarevex.eventtus.android.network;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ArrayDataResponse extends StatusResponse {
    private JSONArray array;

    public ArrayDataResponse(String body) {
        super(body);
        try {
            // json is null when the body was not a JSON object. A missing or non-array data also
            // leaves array null.
            array = json != null ? json.getJSONArray("data") : null;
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
