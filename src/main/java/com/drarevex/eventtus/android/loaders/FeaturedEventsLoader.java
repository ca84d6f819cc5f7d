/*
 * Fetches the featured events list and builds each Event2 by hand from its JSON fields rather than
 * through JsonParser. parseResponse keeps the body as an object reply, and parseBody reads it from
 * there.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.DateTimeFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeaturedEventsLoader extends BaseController {

    public ArrayList<Event2> events;

    public FeaturedEventsLoader(Context context) {
        super(context);
    }

    @Override
    protected void parseResponse(String body) {
        response = new ObjectDataResponse(body);
    }

    public void loadEvents() {
        ServiceFactory.create(GetEventsInterface.class, context)
                .getfeaturedEvents().enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONObject dataObject = response.getObject();
        // The list may come under featured or under events; featured wins when both are present.
        JSONArray dataArray = dataObject.optJSONArray("featured");
        if (dataArray == null) {
            dataArray = dataObject.optJSONArray("events");
        }
        events = new ArrayList<Event2>();
        for (int i = 0, count = dataArray.length(); i < count; i ++) {
            JSONObject jEvent = dataArray.getJSONObject(i);
            String id = jEvent.getString("eventId");
            String name = jEvent.getString("name");
            String location = jEvent.getString("address");
            String startDateStr = jEvent.getString("startDate");
            String endDateStr = jEvent.getString("endDate");
            // A new DateTimeFormat is built for each item and parses both the start and the end
            // date strings.
            DateTimeFormat format = new DateTimeFormat();
            Date startDate = format.parse(startDateStr);
            Date endDate = format.parse(endDateStr);
            // Escaped slashes are undone, so "a\/b.jpg" becomes "a/b.jpg"; the image object and
            // its eventImage key are required.
            String thumbUrl = jEvent.getJSONObject("image").getString("eventImage").replace("\\/", "/");
            String coverUrl = jEvent.getString("coverImage").replace("\\/", "/");
            Event2 event = new Event2(id, name);
            event.thumbUrl = thumbUrl;
            event.address = location;
            event.imageUrl = coverUrl;
            // The same thumbnail URL fills both thumbUrl and eventImageUrl, while the cover image
            // goes to imageUrl.
            event.eventImageUrl = thumbUrl;
            event.startDate = startDate;
            event.endDate = endDate;
            events.add(event);
        }
    }

}
