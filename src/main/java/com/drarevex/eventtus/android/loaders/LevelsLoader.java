/*
 * Loads an event's levels as Badge objects. fetch queues getLevels(eventId) with the inherited
 * callback. parseResponse wraps the body in an ArrayDataResponse, and parseBody builds one Badge
 * per element into levels. getLevels and getLevels2 both return that list.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Badge;
import com.drarevex.eventtus.android.network.ArrayDataResponse;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LevelsLoader
extends BaseController {
    protected String eventId;
    protected ArrayList<Badge> levels;

    public LevelsLoader(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ArrayDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        getEventsInterface.getLevels(this.eventId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray levelArray = this.response.getArray();
        // Replaced before the loop, so the getters return null before the first parse, and a
        // partly filled list if a later element is not an object.
        levels = new ArrayList();
        int count = levelArray.length();
        for (int i = 0; i < count; ++i) {
            JSONObject levelJson = levelArray.getJSONObject(i);
            // A missing id becomes 0, and a missing name or color becomes an empty string; the
            // color value is stored in imageUrl.
            int id = levelJson.optInt("id");
            String name = levelJson.optString("name");
            String color = levelJson.optString("color");
            Badge badge = new Badge(id);
            badge.name = name;
            badge.imageUrl = color;
            levels.add(badge);
        }
    }

    public final ArrayList<Badge> getLevels() {
        return this.levels;
    }

    public final ArrayList<Badge> getLevels2() {
        return getLevels();
    }
}
