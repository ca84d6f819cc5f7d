/*
 * Fetches one agenda track of an event and keeps it as a StringTriple. enqueueAgendaTracks calls
 * getAgendaTracks with the event and agenda ids on the inherited callback. parseResponse wraps the
 * reply as an ObjectDataResponse, and parseBody reads its id, name and colorCode.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.eventtus.android.models.StringTriple;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;

import java.text.ParseException;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

public final class AgendaTracksRequest extends BaseController {

    public StringTriple track;
    private String eventId;
    private String agendaId;

    public AgendaTracksRequest (Context context, String eventId, String agendaId) {
        super (context);
        this.eventId = eventId;
        this.agendaId = agendaId;
    }

    @Override
    protected final void parseResponse (String json) {
        response = new ObjectDataResponse (json);
    }

    public final void enqueueAgendaTracks () {

        GetEventAgendaPreviewInterface apiRequests =
                LegacyServiceFactory.create (GetEventAgendaPreviewInterface.class, context);

        Call <ResponseBody> networkCall =
                apiRequests.getAgendaTracks (eventId, agendaId);

        networkCall.enqueue (callback);
    }

    @Override
    protected final void parseBody () throws JSONException, ParseException {
        JSONObject objectDatum = response.getObject ();
            // getString throws JSONException if any of the three keys is missing, so track is not
            // replaced and keeps its previous value, which is null before the first successful
            // parse.
            String id = objectDatum.getString ("id");
            String name = objectDatum.getString ("name");
            String colorCode = objectDatum.getString ("colorCode");

            // The triple holds id, name and colorCode in that order, matching the constructor
            // arguments.
            track = new StringTriple (id, name, colorCode);
    }
}
