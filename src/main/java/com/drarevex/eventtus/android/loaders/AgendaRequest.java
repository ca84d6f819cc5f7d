/*
 * Fetches an event's agenda and turns it into a list of Session objects. enqueueAgenda builds a
 * GetEventAgendaPreviewInterface service through LegacyServiceFactory and enqueues getAgenda with
 * the inherited callback. parseResponse wraps the raw JSON as an ArrayDataResponse, and parseBody
 * walks that array, converting each element with JsonParser.parseTrip into agendaItems.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.network.ArrayDataResponse;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AgendaRequest extends BaseController {

    /**
     * The constructor sets this to true, and getAgenda receives it as its second argument.
     */
    boolean withDetails;
    public ArrayList <Session> agendaItems;
    private String eventId;

    public AgendaRequest (Context context, String eventId) {
        super (context);
        this.eventId = eventId;
        withDetails = true;
    }

    @Override
    protected final void parseResponse (String json) {
        response = new ArrayDataResponse (json);
    }

    public final void enqueueAgenda () {

        GetEventAgendaPreviewInterface apiRequests =
                LegacyServiceFactory.create (GetEventAgendaPreviewInterface.class, context);

        Call <ResponseBody> networkCall =
                apiRequests.getAgenda (eventId, withDetails);

        networkCall.enqueue (callback);
    }

    @Override
    protected final void parseBody () throws JSONException, ParseException {
        JSONArray objectData = response.getArray ();
        // A fresh list is built on each parse, so agendaItems holds only the latest response. An
        // empty array yields an empty list, and an element that fails to parse throws out of the
        // loop, leaving the list partly filled.
        agendaItems = new ArrayList <> ();
        for (int i = 0, l = objectData.length (); i < l; i++) {
            JSONObject jsonObject = objectData.getJSONObject (i);
            Session session = JsonParser.parseTrip (jsonObject);
            agendaItems.add (session);
        }
    }
}
