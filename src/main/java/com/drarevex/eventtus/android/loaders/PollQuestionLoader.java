/*
 * Loads one poll of an event by id, with its options and the current user's choice, as a single
 * Post of type POLL. fetch queues GetEventPollQuestion(eventId, pollId) with the inherited
 * callback. parseResponse keeps the body as an ObjectDataResponse. parseBody reads its poll object
 * field by field, the same way the polls list loader reads each entry. load only calls fetch, and
 * poll stays null until a parse has succeeded.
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

public final class PollQuestionLoader
extends BaseController {
    private String eventId;
    private String pollId;
    public Post poll;

    public PollQuestionLoader(Context context, String eventId, String pollId) {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ObjectDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        getEventsInterface.GetEventPollQuestion(this.eventId, this.pollId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        // Constant used when an option is chosen; anyChosen is only ever set to this value or left
        // as it was.
        boolean chosenValue = true;
        // The poll object and its id, name, description, hitsCount, createdAt, _timestamp,
        // createdBy and options are required; imgObj is optional and yields an empty image URL.
        JSONObject pollJson = this.response.getObject().getJSONObject("poll");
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
        // Becomes true as soon as one option's user.isChosen is true and never goes back. With
        // flags false, false, true it is true only after the third option.
        boolean anyChosen = false;
        int optionCount = optionArray.length();
        int index = 0;
        while (index < optionCount) {
            // Each option must carry id, name, stats.hitsCount, stats.percentage and
            // user.isChosen; otherwise a JSONException ends the parse before poll is assigned.
            JSONObject optionJson = optionArray.getJSONObject(index);
            String optionId = optionJson.getString("id");
            String optionName = optionJson.getString("name");
            JSONObject statsJson = optionJson.getJSONObject("stats");
            int optionHits = statsJson.getInt("hitsCount");
            int percentage = statsJson.getInt("percentage");
            JSONObject userJson = optionJson.getJSONObject("user");
            boolean isChosen = userJson.getBoolean("isChosen");
            boolean updatedAnyChosen = isChosen ? chosenValue : anyChosen;
            Option option = new Option(optionId, optionName, optionHits, percentage);
            option.checked = isChosen;
            options.add(option);
            ++index;
            anyChosen = updatedAnyChosen;
        }
        // The Post is built only after every option has parsed. The answered flag goes into
        // isLiked and the image URL into tag.
        this.poll = new Post(id, name, description, hitsCount, createdAt, timestamp, options, PostType.POLL);
        this.poll.author = user;
        this.poll.isLiked = anyChosen;
        this.poll.tag = imageUrl;
    }

    public final void load() {
        fetch();
    }
}
