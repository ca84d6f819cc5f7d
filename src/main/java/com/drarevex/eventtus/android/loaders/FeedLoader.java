/*
 * Loads one page of posts, either a timeline or a feed, and turns each status into a Post.
 * loadFeed picks the endpoint from feedType and queues the call. parseBody then walks the statuses
 * array, building poll posts from their title, description, options and creator, and other posts
 * from their text, share channel, user and image. Statuses whose type code PostType does not
 * recognise are skipped, and any status may add a session id and title. execute and fetch both
 * just run loadFeed.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Option;
import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.ShareType;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class FeedLoader extends BaseController {

    public ArrayList<Post> feedItems;

    int page;

    String filter;
    int feedType;

    /**
     * The empty default is always replaced by the constructor's argument, which may itself be
     * null.
     */
    private String cursor = "";
    private String ownerId;

    public FeedLoader(Context context, String ownerId, String cursor, int page, String filter, int feedType) {
        super(context);
        this.ownerId = ownerId;
        this.cursor = cursor;
        this.page = page;
        this.filter = filter;
        this.feedType = feedType;
    }

    @Override
    protected void parseResponse(String body) {
        response = new ObjectDataResponse(body);
    }

    public void loadFeed() {
        Call call;
        GetEventsInterface service =
                ServiceFactory.create(GetEventsInterface.class, context);
        // A feedType of 1 requests the timeline of ownerId; every other value requests the feed.
        // Both calls send the same fixed 8, page, cursor and filter.
        if (feedType == 1) {
            call = service.getTimeline(ownerId, 8, page, cursor, filter);
        } else {
            call = service.getFeed(ownerId, 8, page, cursor, filter);
        }
        call.enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONArray dataArray = response.getObject().getJSONArray("statuses");
        feedItems = new ArrayList<Post>();
        for (int i = 0, count = dataArray.length(); i < count; i ++) {
            JSONObject jStatus = dataArray.getJSONObject(i);
            PostType type = PostType.fromCode(jStatus.getInt("type"));
            // Unknown type codes map to null and the status is dropped, so feedItems can be
            // shorter than the statuses array.
            if (type == null) {
                continue;
            }
            Post status = null;
            String id = jStatus.getString("id");
            String createdAt = jStatus.getString("createdAt");
            String timestamp = jStatus.getString("_timestamp");
            // Polls are read from their own keys, with the creator under createdBy, while other
            // posts use text, social and user.
            if (type.equals(PostType.POLL)) {
                String statusText = jStatus.getString("name");                              //Poll title
                String headline = jStatus.getString("description");             //Poll desc.
                int hitsCount = jStatus.getInt("hitsCount");                    //Participation count
                JSONArray dataArrayOptions = jStatus.getJSONArray("options");   //Options array
                JSONObject jParent = jStatus.getJSONObject("createdBy");        //User
                User parent = JsonParser.parseUser(jParent);
                ArrayList<Option> options = new ArrayList<Option>();
                int sCount = dataArrayOptions.length();
                // Set when any option is marked isChosen in its user object; with three options
                // where only the second is chosen, hasVoted ends true and only that option is
                // checked.
                boolean hasVoted = false;
                for (int j = 0; j < sCount; j ++) {
                    JSONObject option = dataArrayOptions.getJSONObject(j);
                    String optionId = option.getString("id");
                    String optionName = option.getString("name");
                    JSONObject optionStats = option.getJSONObject("stats");
                    int optionHitsCount = optionStats.getInt("hitsCount");
                    int votePercentage = optionStats.getInt("percentage");
                    JSONObject optionUser = option.getJSONObject("user");
                    boolean hasSelected = optionUser.getBoolean("isChosen");
                    if (hasSelected) {
                        hasVoted = true;
                    }
                    Option surveyOption = new Option(optionId, optionName, optionHitsCount, votePercentage);
                    surveyOption.checked = hasSelected;
                    options.add(surveyOption);
                }
                Post survey = new Post(id, statusText, headline, hitsCount,
                        createdAt, timestamp,
                        options, type);
                // The image string is taken first, then replaced by imgObj.large whenever imgObj
                // exists, so with both present the large URL wins; if imgObj lacks large,
                // optString leaves an empty string.
                String image = jStatus.optString("image", null);
                if (image != null) {
                    survey.surveyImageUrl = image;
                }
                JSONObject imgObj = jStatus.optJSONObject("imgObj");
                if (imgObj != null) {
                    survey.surveyImageUrl = imgObj.optString("large");
                }
                survey.author = parent;
                survey.hasVoted = hasVoted;
                status = survey;
            } else {
                String statusText = jStatus.getString("text");
                // social is a required integer and is mapped through ShareType.fromCode onto
                // shareType.
                int via = jStatus.getInt("social");
                JSONObject jParent = jStatus.getJSONObject("user");
                User parent = JsonParser.parseUser(jParent);
                status = new Post(id, parent, statusText, createdAt,
                        timestamp, type);
                status.shareType = ShareType.fromCode(via);
                JSONObject jImage = jStatus.optJSONObject("image");
                if (jImage != null) {
                    // The small image URL is stored in eventName and the large one in eventId;
                    // each is an empty string when its key is missing.
                    String preview = jImage.optString("small");
                    String fullSize = jImage.optString("large");
                    status.eventName = preview;
                    status.eventId = fullSize;
                }
            }
            // Checked for both kinds of post; status is set on either branch above, so it is never
            // null here.
            JSONObject jSession = jStatus.optJSONObject("session");
            if (jSession != null) {
                String sessionId = jSession.getString("id");
                String sessionTitle = jSession.getString("name");
                status.sessionId = sessionId;
                status.title = sessionTitle;
            }
            feedItems.add(status);
        }
    }

    public final void execute() {
        loadFeed();
    }

    public final void fetch() {
        loadFeed();
    }
}
