/*
 * Loads the comments of one agenda session, one page at a time or all at once, and turns them into
 * Post objects. load picks the paged or unpaged request and enqueues it on the shared callback
 * from BaseController. That callback wraps the body as an ArrayDataResponse and runs parseBody to
 * fill comments. execute is another name for load.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import okhttp3.ResponseBody;

import com.drarevex.eventtus.android.models.Post;
import com.drarevex.eventtus.android.models.PostType;
import com.drarevex.eventtus.android.models.ShareType;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.ArrayDataResponse;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class SessionCommentsController extends BaseController {
    /**
     * Event id given to the constructor, kept apart from the inherited eventId, which comes from
     * the current user.
     */
    private String eventId2;
    private String sessionId;
    public ArrayList<Post> comments;

    /**
     * Paging is used only when pageToken is not blank. pageSize is passed through unchanged.
     */
    String pageToken;
    String pageSize;

    public SessionCommentsController(Context c, String eventId, String sessionId) {
        super(c);
        this.eventId2 = eventId;
        this.sessionId = sessionId;
    }

    public SessionCommentsController(Context c, String eventId, String sessionId,
                                     String pageToken, String pageSize) {
        super(c);
        this.eventId2 = eventId;
        this.sessionId = sessionId;
        this.pageToken = pageToken;
        this.pageSize = pageSize;
    }

    @Override
    protected final void parseResponse(String rawResponse) {
        response = new ArrayDataResponse(rawResponse);
    }

    public final void load() {
        GetEventAgendaPreviewInterface gp = LegacyServiceFactory.create(GetEventAgendaPreviewInterface.class, context);

        // The paged call also passes the fixed value 8 ahead of the token and size.
        Call<ResponseBody> call =
                AppUtils.isNotBlank(pageToken) ?
                gp.getAgendaSessionComments(eventId2, sessionId, 8, pageToken, pageSize) :
                gp.getAgendaSessionComments(eventId2, sessionId);

        call.enqueue(callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray postsJson = response.getArray();
        // comments is replaced only when the body has a data array. A body without one leaves the
        // previous list, or null before the first success.
        if (postsJson != null) {
            comments = new ArrayList<>();
            int length = postsJson.length();
            for (int a = 0; a < length; a++) {
                JSONObject jo = postsJson.getJSONObject(a);
                int typeCode = jo.getInt("type");
                PostType type = PostType.fromCode(typeCode);
                // Posts whose type code PostType does not recognise are dropped, so comments can
                // be shorter than the array.
                if (type != null) {
                    String id = jo.getString("id");
                    String text = jo.getString("text");
                    String timestamp = jo.getString("createdAt");
                    String rawTimestamp = jo.getString("_timestamp");
                    int shareType = jo.getInt("social");
                    User creator = JsonParser.parseUser(jo.getJSONObject("user"));
                    Post p = new Post(id, creator, text, timestamp, rawTimestamp, type);
                    // The share type read from the social field becomes the post's owner.
                    p.owner = ShareType.fromCode(shareType);
                    JSONObject image = jo.optJSONObject("image");
                    // image is optional. Its small and large values go into the post's eventName
                    // and eventId fields, not into this controller's.
                    if (image != null) {
                        String eventName = image.getString("small");
                        String eventId = image.getString("large");
                        p.eventName = eventName;
                        p.eventId = eventId;
                    }
                    comments.add(p);
                }
            }
        }
    }

    public final void execute() {
        load();
    }
}
