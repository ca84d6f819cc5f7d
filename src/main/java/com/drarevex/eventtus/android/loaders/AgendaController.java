/*
 * Loads one agenda by id and turns it into days of sessions, each with a track. load enqueues the
 * request on the shared callback from BaseController, which calls parseResponse and then
 * parseBody, and reports the outcome through the listener. parseBody first indexes the tracks by
 * id, then parses every session, then gives each day the sessions tagged with its id. The results
 * are left in the public days and tracks lists.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import okhttp3.ResponseBody;

import com.drarevex.eventtus.android.models.AgendaDay;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.models.StringTriple;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.eventtus.android.utils.DateFormat;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class AgendaController extends BaseController {

    public ArrayList<AgendaDay> days;
    public ArrayList<StringTriple> tracks;
    /**
     * Rebuilt on every parseBody. A repeated track id keeps only the last track here, while tracks
     * keeps both.
     */
    LinkedHashMap<String, StringTriple> tracksById;
    private String agendaId;

    public AgendaController(Context c, String agendaId) {
        super(c);
        this.agendaId = agendaId;
    }

    @Override
    protected final void parseResponse(String rawResponse) {
        response = new ObjectDataResponse(rawResponse);
    }

    public final void load() {
        GetEventAgendaPreviewInterface gea = LegacyServiceFactory.create(GetEventAgendaPreviewInterface.class, context);
        Call<ResponseBody> call = gea.getAgenda(agendaId);
        call.enqueue(callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject body = response.getObject();
        JSONArray tracksJson = body.optJSONArray("tracks");
        tracksById = new LinkedHashMap<>();
        tracks = new ArrayList<>();
        // tracks is optional. Without it both collections stay empty and the track lookup below
        // finds nothing.
        if (tracksJson != null) {
            int count = tracksJson.length();
            for (int a = 0; a < count; a++) {
                JSONObject jo = tracksJson.getJSONObject(a);
                String id = jo.getString("id");
                String text = jo.getString("name");
                String code = jo.getString("colorCode");
                StringTriple st = new StringTriple(id, text, code);
                tracksById.put(id, st);
                tracks.add(st);
                String second = st.second;
            }
        }
        String size = "" + tracksById.size();

        JSONArray sessionsJson = body.getJSONArray("sessions");
        int sessionCount = sessionsJson.length();
        ArrayList<Session> sessions = new ArrayList<>();
        for (int a = 0; a < sessionCount; a++) {
            JSONObject jo = sessionsJson.getJSONObject(a);
            String dayId = jo.optString("dayId");
            JSONArray tr = jo.optJSONArray("tracksIds");
            Session t = JsonParser.parseTrip(jo);
            // Only the first listed track id is used. An id with no matching track sets track to
            // null.
            if (tr != null && tr.length() > 0) {
                t.track = tracksById.get(tr.getString(0));
            }
            // The session's day id is stored in description so the day loop below can group on it.
            // This replaces any value the parser gave that field.
            t.description = dayId;
            sessions.add(t);
        }

        JSONArray daysJson = body.getJSONArray("days");
        DateFormat df = new DateFormat();
        int count = daysJson.length();
        days = new ArrayList<>();
        for (int a = 0; a < count; a++) {
            JSONObject jo = daysJson.getJSONObject(a);
            // A bad date throws ParseException, which ends parseBody and goes to whichever of
            // refresh or the callback called it.
            Date date = df.parse(jo.getString("date"));
            String dayId = jo.getString("id");
            ArrayList<Session> daySession = new ArrayList<>();
            // Each day scans all sessions and keeps them in response order. For days d1 and d2 and
            // sessions tagged d1, d2, d1, day d1 gets sessions 0 and 2. A session whose tag
            // matches no day lands in no day.
            for (int b = 0; b < sessionCount; b++) {
                Session t = sessions.get(b);
                if (t.description.equals(dayId)) daySession.add(t);
            }
            AgendaDay day = new AgendaDay(date, daySession);
            days.add(day);
        }
    }
}
