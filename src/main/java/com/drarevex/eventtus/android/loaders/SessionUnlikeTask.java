/*
 * Removes the current user's like from an agenda session and reads back the like count. execute
 * calls the unlike endpoint for eventId and sessionId with no body. parseResponse wraps the reply
 * as an object response, and parseBody copies likesCount from it.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionUnlikeTask extends BaseController {
    String sessionId;
    String eventId;
    public int likesCount;

    /**
     * The constructor takes eventId before sessionId, the same order the endpoint call uses.
     */
    public SessionUnlikeTask(Context context, String eventId, String sessionId) {
        super(context);
        this.sessionId = sessionId;
        this.eventId = eventId;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public final void execute() {
        ApiClient.createService(GetEventAgendaPreviewInterface.class, this.context).AgendaSessionUnLike(this.eventId, this.sessionId)
                .enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject json = this.response.getObject();
        // getInt throws when likesCount is missing or not numeric. That fails the parse and leaves
        // likesCount at its previous value, which starts at 0.
        this.likesCount = json.getInt("likesCount");
    }
}
