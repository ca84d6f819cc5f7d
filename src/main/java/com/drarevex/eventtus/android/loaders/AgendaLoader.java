/*
 * Fetches the sessions of one event for one date and turns the JSON reply into a list of Session
 * objects. The constructor keeps the event id and date, and fetchAgenda queues the request with
 * the inherited callback. parseResponse wraps the raw reply string, and parseBody reads that
 * wrapped object, so it depends on parseResponse having run first.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class AgendaLoader extends BaseController {
    private String eventId;
    private String date;
    /**
     * Null until parseBody runs. Each parse builds a new list, so earlier results are replaced
     * rather than merged. If an element fails to parse, the list holds only the sessions before
     * it.
     */
    public ArrayList<Session> agenda;

    public AgendaLoader(Context context, String eventId, String date) {
        super(context);
        this.eventId = eventId;
        this.date = date;
    }

    @Override
    protected void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public void fetchAgenda() {
        GetEventAgendaPreviewInterface apiService = LegacyServiceFactory.create(GetEventAgendaPreviewInterface.class,
                context);
        apiService.getAgenda(eventId, date).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONArray jsonSessions = response.getObject().getJSONArray("sessions");
        agenda = new ArrayList<>();
        for (int i = 0; i < jsonSessions.length(); i++) {
            Session session = JsonParser.parseTrip(jsonSessions.getJSONObject(i));
            agenda.add(session);
        }
    }
}
