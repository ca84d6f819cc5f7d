/*
 * Searches the attendees of one event by a text query, one page at a time, and turns the returned
 * array into UserItem rows. execute sends the query, event id, page and page size through the
 * shared callback. parseResponse wraps the raw reply as an array response. parseBody then reads
 * that array into attendees, so it relies on parseResponse having set response first.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.UserItem;
import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ArrayDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttendeeSearchTask extends BaseController {
    private String query;
    public ArrayList<UserItem> attendees;
    int page;
    int pageSize;
    String eventId;

    public AttendeeSearchTask(Context context, String query, int page, String eventId) {
        super(context);
        // Page size is fixed at 20 for every request.
        this.pageSize = 20;
        this.query = query;
        this.page = page;
        this.eventId = eventId;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ArrayDataResponse(responseString);
    }

    public final void execute() {
        ApiClient.createService(GetEventsInterface.class, this.context).searchAttendees(this.query, this.eventId, this.page, this.pageSize)
                .enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray array = this.response.getArray();
        // attendees is replaced with a new list on every parse, so results from an earlier page
        // are not kept, and an empty array yields an empty list rather than null.
        this.attendees = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = array.getJSONObject(i);
            // title is required: getString throws JSONException when it is missing, which aborts
            // the whole parse. company falls back to an empty string and the flag falls back to
            // false.
            String title = obj.getString("title");
            String company = obj.optString("company");
            boolean hasWhiteLabeledApp = obj.optBoolean("hasWhiteLabeledApp");
            UserItem item = new UserItem(JsonParser.parseUser(obj));
            // The display fields are reused: company is shown as label, title as detail, and the
            // white-label flag is carried in selected.
            item.label = company;
            item.detail = title;
            item.selected = hasWhiteLabeledApp;
            this.attendees.add(item);
        }
    }
}
