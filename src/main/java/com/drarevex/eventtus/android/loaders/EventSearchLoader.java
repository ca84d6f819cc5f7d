/*
 * Loads events either by search text or as one user's events page by page, and parses them into
 * Event2 objects. Which request is sent depends on which constructor built the loader: the query
 * constructor leaves userId unset, and the user constructor leaves query null. load and loadEvents
 * do the same thing.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class EventSearchLoader extends BaseController {

    protected ArrayList<Event2> events;

    String query;
    private String userId;
    /**
     * Fixed count sent with each user-events request; search requests do not send it.
     */
    int limit = 10;
    int page;

    public EventSearchLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    public EventSearchLoader(Context context, String userId, int page) {
        super(context);
        this.userId = userId;
        this.page = page;
    }

    @Override
    protected void parseResponse(String body) {
        response = new ObjectDataResponse(body);
    }

    public void loadEvents() {
        Call call;
        GetEventsInterface service = ServiceFactory.create(GetEventsInterface.class, context);
        // A query that is not blank selects the search; otherwise the user-events call is sent
        // with userId, page and limit.
        if (AppUtils.isNotBlank(query)) {
            call = service.searchEvents(query);
        } else {
            call = service.getUserEvents(userId, page, limit);
        }
        call.enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        // The reply must be an object holding an events array, and each item is handed to
        // JsonParser.parseEvent.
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

    public final void load() {
        loadEvents();
    }
}
