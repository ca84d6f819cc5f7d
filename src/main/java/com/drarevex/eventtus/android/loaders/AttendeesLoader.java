/*
 * Loads one page of an event's attendees as UserItem objects. fetch queues getAttendees(eventId,
 * offset, pageSize) with the inherited callback and returns at once. parseResponse stores the body
 * as an ObjectDataResponse, and parseBody reads its rsvps array into the attendees list. execute
 * only calls fetch.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.models.UserItem;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttendeesLoader
extends BaseController {
    private String eventId;
    int offset;
    /**
     * Fixed at 20; only offset, set in the constructor, varies between instances.
     */
    int pageSize = 20;
    public ArrayList<UserItem> attendees;

    public AttendeesLoader(Context context, String eventId, int offset) {
        super(context);
        this.eventId = eventId;
        this.offset = offset;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ObjectDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        getEventsInterface.getAttendees(this.eventId, this.offset, this.pageSize).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject rootJson = this.response.getObject();
        // A root without an rsvps array throws JSONException before the list is replaced, so
        // attendees keeps its previous value.
        JSONArray rsvpArray = rootJson.getJSONArray("rsvps");
        this.attendees = new ArrayList();
        int count = rsvpArray.length();
        for (int i = 0; i < count; ++i) {
            JSONObject rsvpJson = rsvpArray.getJSONObject(i);
            // title is required for each entry; company and hasWhiteLabeledApp default to an empty
            // string and false.
            String title = rsvpJson.getString("title");
            String company = rsvpJson.optString("company");
            boolean hasWhiteLabeledApp = rsvpJson.optBoolean("hasWhiteLabeledApp");
            // parseUser receives the whole rsvp object, not a nested user object.
            User user = JsonParser.parseUser(rsvpJson);
            UserItem userItem = new UserItem(user);
            // company is stored in label, title in detail and the white-label flag in selected.
            userItem.label = company;
            userItem.detail = title;
            userItem.selected = hasWhiteLabeledApp;
            this.attendees.add(userItem);
        }
    }

    public final void execute() {
        fetch();
    }
}
