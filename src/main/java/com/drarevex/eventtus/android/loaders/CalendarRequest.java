/*
 * Fetches an event's calendar and turns it into day groups of events. enqueueCalendar sends
 * getCalendar for the int eventId on the inherited callback, and parseResponse wraps the reply as
 * an ObjectDataResponse. parseBody reads its "calendar" array, where each day carries a date
 * string and an "events" array. Each event becomes an Event2 with parsed start and end dates plus
 * website, description, address and an optional GeoPoint, and each day becomes an EventGroup in
 * calendarDays.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventGroup;
import com.drarevex.eventtus.android.models.GeoPoint;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.utils.DateTimeFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CalendarRequest extends BaseController {

    public ArrayList <EventGroup> calendarDays;
    private int eventId;

    public CalendarRequest (Context context, int eventId) {
        super (context);
        this.eventId = eventId;
    }

    @Override
    protected final void parseResponse (String json) {
        response = new ObjectDataResponse (json);
    }

    public final void enqueueCalendar () {

        GetEventsInterface apiRequests =
                LegacyServiceFactory.create (GetEventsInterface.class, context);

        Call <ResponseBody> networkCall =
                apiRequests.getCalendar (eventId);

        networkCall.enqueue (callback);
    }

    @Override
    protected final void parseBody () throws JSONException, ParseException {
        JSONObject objectDatum = response.getObject ();
        JSONArray calendar = objectDatum.getJSONArray ("calendar");
        // One formatter serves every date in the response; its parse may throw ParseException,
        // which parseBody declares.
        DateTimeFormat dateTimeFormat = new DateTimeFormat ();
        calendarDays = new ArrayList <> ();
        for (int i = 0, l = calendar.length (); i < l; i++) {
            JSONObject jsonObject = calendar.getJSONObject (i);
            String date = jsonObject.getString ("date");
            JSONArray events = jsonObject.getJSONArray ("events");
            ArrayList <Event2> eventList = new ArrayList <> ();
            for (int j = 0, k = events.length (); j < k; j++) {
                // Reuses jsonObject for the inner event; the day's date and events array were
                // already read, so the outer object is no longer needed.
                jsonObject = events.getJSONObject (j);
                String id = jsonObject.getString ("id");
                String name = jsonObject.getString ("name");
                String startDateStr = jsonObject.getString ("startDate");
                String endDateStr = jsonObject.getString ("endDate");
                String description = jsonObject.getString ("coverImage");
                        // Turns each escaped slash back into a plain one, for example "a\/b.png"
                        // becomes "a/b.png".
                        description = description.replace ("\\/", "/");
                JSONObject imageObject = jsonObject.getJSONObject ("image");
                String website = imageObject.getString ("eventImage");
                        website = website.replace ("\\/", "/");
                Date startDate = dateTimeFormat.parse (startDateStr);
                Date endDate = dateTimeFormat.parse (endDateStr);
                JSONObject locationObject = jsonObject.optJSONObject ("location");
                // Without a location object, the address is empty and location stays null; with
                // one, a missing address key also gives an empty string.
                String address = locationObject != null ? locationObject.optString ("address") : "";
                GeoPoint location = null;
                if (locationObject != null) {
                    // optDouble returns NaN for a missing or non-numeric value, so a GeoPoint is
                    // made only when both coordinates are present.
                    double latitude = locationObject.optDouble ("lat");
                    double longitude = locationObject.optDouble ("long");
                    if (!Double.isNaN (latitude) && !Double.isNaN (longitude)) {
                        location = new GeoPoint (latitude, longitude);
                    }
                }
                // Only id, name and the two dates go to the constructor; the other fields are
                // assigned afterwards.
                Event2 e = new Event2 (id, name, startDate, endDate);
                e.website = website;
                e.description = description;
                e.address = address;
                e.location = location;
                eventList.add (e);
            }
            EventGroup group = new EventGroup (date, eventList);
            calendarDays.add (group);
        }
    }
}
