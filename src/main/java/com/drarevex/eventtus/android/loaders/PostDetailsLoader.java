/*
 * Fetches one post of an event and builds a Post from its status object. fetchPostDetails queues
 * the request with the event and post ids, and parseResponse wraps the reply. parseBody fills post
 * from the required fields first, then from the optional image and session objects.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.ShareType;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class PostDetailsLoader extends BaseController {
    private String postId;
    private String eventId;
    public Post post;

    public PostDetailsLoader(Context context, String postId, String eventId) {
        super(context);
        this.postId = postId;
        this.eventId = eventId;
    }

    @Override
    protected void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public void fetchPostDetails() {
        GetEventsInterface apiService = LegacyServiceFactory.create(GetEventsInterface.class,
                context);

        apiService.getPostDetails(eventId, postId).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        // type, id, createdAt, text, social and user are all required. A missing one throws
        // JSONException before post is assigned, so post keeps its earlier value, which is null on
        // a first call.
        JSONObject jsonPost = response.getObject().getJSONObject("status");
        PostType type = PostType.fromCode(jsonPost.getInt("type"));
        // This local postId shadows the field, so the value used is the one taken from the reply.
        String postId = jsonPost.getString("id");
        String date = jsonPost.getString("createdAt");
        String content = jsonPost.getString("text");
        int socialCode = jsonPost.getInt("social");

        User user = JsonParser.parseUser(jsonPost.getJSONObject("user"));
        post = new Post(postId, user, content, date, type);
        post.owner = ShareType.fromCode(socialCode);
        // image is optional, and its keys are read with optString, so a missing key does not
        // throw.
        JSONObject jsonEvent = jsonPost.optJSONObject("image");
        if (jsonEvent != null) {
            String eventName = jsonEvent.optString("small");
            String eventId = jsonEvent.optString("large");
            post.eventName = eventName;
            post.eventId = eventId;
        }

        // session is optional, but when it is present both its id and its name are required.
        JSONObject session = jsonPost.optJSONObject("session");
        if (session!=null){
            String sessionId = session.getString("id");
            String sessionName = session.getString("name");
            post.link = sessionId;
            post.title = sessionName;
        }
    }
}
