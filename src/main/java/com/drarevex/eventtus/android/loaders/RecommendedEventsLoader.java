/*
 * Fetches recommended events and parses each entry into an Event2. fetchRecommended sends the
 * inherited eventId. parseResponse wraps the raw reply, and parseBody reads the required events
 * array into recommendedEvents, which getRecommendedEvents returns.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecommendedEventsLoader extends BaseController {
    protected ArrayList<Event2> recommendedEvents;

    public RecommendedEventsLoader(Context context) {
        super(context);
    }

    @Override
    protected void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public void fetchRecommended() {
        GetEventsInterface apiService = LegacyServiceFactory.create(GetEventsInterface.class,
                context);
        apiService.gettrecommendedEvents(eventId).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONObject object = response.getObject();
        // getJSONArray throws when events is missing, before the list is reassigned, so the
        // previous list is left as it was. An empty array yields an empty, non-null list.
        JSONArray eventsArray = object.getJSONArray("events");
        recommendedEvents = new ArrayList<>();

        int size = eventsArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonEvent = eventsArray.getJSONObject(i);
            Event2 event = JsonParser.parseEvent(jsonEvent);
            recommendedEvents.add(event);
        }
    }

    /**
     * Returns null before the first parse. After an element fails to parse, it holds the events
     * parsed before that element.
     */
    public ArrayList<Event2> getRecommendedEvents() {
        return recommendedEvents;
    }
}
