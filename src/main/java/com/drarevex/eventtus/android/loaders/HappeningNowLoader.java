/*
 * Fetches the events that are happening now and parses each into an Event2 through JsonParser. The
 * request passes the eventId field inherited from BaseController to happeningnowEvents, and the
 * object reply must carry an events array.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HappeningNowLoader extends BaseController {

    /**
     * Stays null until parseBody runs; getEvents returns this same list.
     */
    protected ArrayList<Event2> events;

    public HappeningNowLoader(Context context) {
        super(context);
    }

    @Override
    protected void parseResponse(String body) {
        response = new ObjectDataResponse(body);
    }

    public void loadEvents() {
        ServiceFactory.create(GetEventsInterface.class, context)
                .happeningnowEvents(eventId).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONArray dataArray = response.getObject().getJSONArray("events");
        events = new ArrayList<Event2>();
        for (int i = 0, count = dataArray.length(); i < count; i ++) {
            JSONObject jEvent = dataArray.getJSONObject(i);
            Event2 event = JsonParser.parseEvent(jEvent);
            events.add(event);
        }
    }

    public ArrayList<Event2> getEvents() {
        return events;
    }

}
