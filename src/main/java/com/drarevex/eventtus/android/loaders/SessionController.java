/*
 * Fetches one agenda session by event id and session id and parses it into the public session
 * field. load enqueues the request on the callback from BaseController, which wraps the body as an
 * ObjectDataResponse and then calls parseBody.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import okhttp3.ResponseBody;

import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class SessionController extends BaseController {
    public Session session;
    /**
     * Event id given to the constructor. The request uses it instead of the inherited eventId.
     */
    private String eventId3;
    private String sessionId;

    public SessionController(Context c, String eventId, String sessionId) {
        super(c);
        this.eventId3 = eventId;
        this.sessionId = sessionId;
    }

    @Override
    protected final void parseResponse(String rawResponse) {
        response = new ObjectDataResponse(rawResponse);
    }

    public final void load() {
        GetEventAgendaPreviewInterface gp = LegacyServiceFactory.create(GetEventAgendaPreviewInterface.class, context);

        Call<ResponseBody> call = gp.getAgendaSession(eventId3, sessionId);
        call.enqueue(callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        // jo is null when the body had no data object.
        JSONObject jo = response.getObject();
        session = JsonParser.parseTrip(jo);
    }
}
