/*
 * Fetches events near a coordinate and parses each one into an Event2. fetchNearby sends the
 * location as a single "latitude,longitude" string. parseResponse wraps the raw reply, and
 * parseBody reads its events array into nearbyEvents, which getNearbyEvents returns.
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

public final class NearbyEventsLoader extends BaseController {
    double longitude;
    double latitude;
    protected ArrayList<Event2> nearbyEvents;

    /**
     * Takes longitude before latitude, which is the reverse of the order in the string that
     * fetchNearby builds.
     */
    public NearbyEventsLoader(Context context, double longitude, double latitude) {
        super(context);
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    protected void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public void fetchNearby() {
        GetEventsInterface apiService = LegacyServiceFactory.create(GetEventsInterface.class, context);

        // Uses plain double concatenation: latitude 30.05 and longitude 31.24 give "30.05,31.24".
        // A very small value such as 0.0001 prints in exponent form as 1.0E-4.
        String location = latitude + "," + longitude;
        apiService.nearByEvents(location).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONObject object = response.getObject();
        JSONArray eventsArray = object.getJSONArray("events");
        nearbyEvents = new ArrayList<>();

        int size = eventsArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonEvent = eventsArray.getJSONObject(i);
            Event2 event = JsonParser.parseEvent(jsonEvent);
            nearbyEvents.add(event);
        }
    }

    public ArrayList<Event2> getNearbyEvents() {
        return nearbyEvents;
    }
}
