/*
 * Loads an event's announcements and builds a Post for each status. fetch queues
 * getEventAnnouncements(eventId) with the inherited callback. parseResponse keeps the body as an
 * ObjectDataResponse, and parseBody walks its statuses array. The announcements list is null until
 * a parse has run.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventAnnouncementsLoader
extends BaseController {
    String eventId;
    public ArrayList<Post> announcements;

    public EventAnnouncementsLoader(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ObjectDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        getEventsInterface.getEventAnnouncements(this.eventId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject rootJson = this.response.getObject();
        JSONArray statusArray = rootJson.getJSONArray("statuses");
        // Replaced before the loop, so a status that fails leaves the list holding only the
        // entries parsed before it.
        this.announcements = new ArrayList();
        int count = statusArray.length();
        for (int i = 0; i < count; ++i) {
            JSONObject statusJson = statusArray.getJSONObject(i);
            // id, text, createdAt, image and user are all required; a status missing any of them
            // throws JSONException.
            String id = statusJson.getString("id");
            String text = statusJson.getString("text");
            String createdAt = statusJson.getString("createdAt");
            JSONObject imageJson = statusJson.getJSONObject("image");
            String smallImageUrl = imageJson.optString("small").replace("\\/", "/");
            String largeImageUrl = imageJson.optString("large").replace("\\/", "/");
            JSONObject userJson = statusJson.getJSONObject("user");
            User user = JsonParser.parseUser(userJson);
            Post post = new Post(id, user, text, createdAt);
            // The large image URL is carried in eventId and the small one in eventName.
            post.eventId = largeImageUrl;
            post.eventName = smallImageUrl;
            this.announcements.add(post);
        }
    }
}
