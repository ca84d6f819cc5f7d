/*
 * Fetches the events of one category and turns the reply into Event2 objects. loadEvents queues
 * the request with the inherited callback, and parseResponse wraps the raw body as an object
 * reply. parseBody then reads that stored response, so it depends on parseResponse having run
 * first.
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

public final class CategoryEventsLoader extends BaseController {

    /**
     * Null until parseBody runs, then replaced by a fresh list on each parse.
     */
    protected ArrayList<Event2> events;

    String categoryId;
    boolean ipUsed;

    public CategoryEventsLoader(Context context, String categoryId) {
        super(context);
        this.categoryId = categoryId;
    }

    @Override
    protected void parseResponse(String body) {
        response = new ObjectDataResponse(body);
    }

    public void loadEvents() {
        ServiceFactory.create(GetEventsInterface.class, context)
                .getCategoryEvents(categoryId).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONObject dataObject = response.getObject();
        // optBoolean gives false when the reply has no IPUsed key, while a missing events array on
        // the next line throws JSONException.
        ipUsed = dataObject.optBoolean("IPUsed");
        JSONArray dataArray = dataObject.getJSONArray("events");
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
