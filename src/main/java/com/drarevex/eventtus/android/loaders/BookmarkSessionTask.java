/*
 * Bookmarks one agenda session for the current user and reads back the session. execute posts a
 * JSON body naming the user to the event and session endpoint through the shared callback.
 * parseResponse wraps the reply as an object response, and parseBody converts that object into
 * session with JsonParser.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BookmarkSessionTask extends BaseController {
    /**
     * Stays null until a reply has been parsed. It is package-private, so code in this package
     * reads it after the listener fires.
     */
    Session session;
    private String eventId;
    private String sessionId;

    public BookmarkSessionTask(Context context, String eventId, String sessionId) {
        super(context);
        this.eventId = eventId;
        this.sessionId = sessionId;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public final void execute() {
        ApiClient.createService(GetEventAgendaPreviewInterface.class, this.context)
                .bookmarkSession(this.eventId, this.sessionId, buildRequestBody())
                .enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject object = this.response.getObject();
        this.session = JsonParser.parseSession(object);
    }

    /**
     * Builds {"userId": currentUserId}. It is called from execute, so it reads currentUserId when
     * the request is sent, not at construction.
     */
    private String buildRequestBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", this.currentUserId);
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
