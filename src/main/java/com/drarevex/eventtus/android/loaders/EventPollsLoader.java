/*
 * Loads an event's polls together with their options and the current user's choices, producing a
 * Post of type POLL for each entry. fetch queues getEventPolls with the event id, category, user
 * id and a fixed 8 through the inherited callback. parseResponse keeps the body as an
 * ObjectDataResponse, and parseBody reads its polls array. execute only calls fetch.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Option;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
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

public final class EventPollsLoader
extends BaseController {
    private String eventId;
    /**
     * The empty default is always replaced by the constructor argument, so a null category passed
     * in reaches the request as null.
     */
    private String category = "";
    public ArrayList<Post> polls;
    String userId;

    public EventPollsLoader(Context context, String eventId, String category, String userId) {
        super(context);
        this.eventId = eventId;
        this.category = category;
        this.userId = userId;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ObjectDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        getEventsInterface.getEventPolls(this.eventId, this.category, this.userId, 8).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject rootJson = this.response.getObject();
        JSONArray pollArray = rootJson.getJSONArray("polls");
        // Replaced before the loop, so a failing poll leaves the earlier polls in the list.
        this.polls = new ArrayList();
        int count = pollArray.length();
        for (int i = 0; i < count; ++i) {
            JSONObject pollJson = pollArray.getJSONObject(i);
            // id, name, description, hitsCount, createdAt, _timestamp, createdBy and options are
            // required; only imgObj is optional, giving an empty image URL when absent.
            String id = pollJson.getString("id");
            String name = pollJson.getString("name");
            String description = pollJson.getString("description");
            int hitsCount = pollJson.getInt("hitsCount");
            JSONObject imageJson = pollJson.optJSONObject("imgObj");
            String imageUrl = imageJson != null ? imageJson.optString("large") : "";
            String createdAt = pollJson.getString("createdAt");
            String timestamp = pollJson.getString("_timestamp");
            JSONObject creatorJson = pollJson.getJSONObject("createdBy");
            User user = JsonParser.parseUser(creatorJson);
            JSONArray optionArray = pollJson.getJSONArray("options");
            ArrayList<Option> options = new ArrayList<Option>();
            // True once any option reports isChosen. For flags false, true, false it becomes true
            // at the second option and stays true.
            boolean anyChosen = false;
            int optionCount = optionArray.length();
            for (int j = 0; j < optionCount; ++j) {
                // Each option needs id, name, stats.hitsCount, stats.percentage and user.isChosen;
                // one missing key aborts the whole parse.
                JSONObject optionJson = optionArray.getJSONObject(j);
                String optionId = optionJson.getString("id");
                String optionName = optionJson.getString("name");
                JSONObject statsJson = optionJson.getJSONObject("stats");
                int optionHits = statsJson.getInt("hitsCount");
                int percentage = statsJson.getInt("percentage");
                JSONObject userJson = optionJson.getJSONObject("user");
                boolean isChosen = userJson.getBoolean("isChosen");
                boolean updatedAnyChosen = isChosen ? true : anyChosen;
                Option option = new Option(optionId, optionName, optionHits, percentage);
                option.checked = isChosen;
                options.add(option);
                anyChosen = updatedAnyChosen;
            }
            // Whether the user answered is carried in isLiked, and the image URL in tag.
            Post post = new Post(id, name, description, hitsCount, createdAt, timestamp, options, PostType.POLL);
            post.author = user;
            post.isLiked = anyChosen;
            post.tag = imageUrl;
            this.polls.add(post);
        }
    }

    public final void execute() {
        fetch();
    }
}
