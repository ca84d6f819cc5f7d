/*
 * Each sponsor item is read with opt getters, so absent text fields come out as empty strings and
 * absent numbers as 0, rather than failing the whole list. The request is queued with the
 * inherited callback, and parseResponse keeps the body as an array reply. parseBody then walks
 * that array into a fresh list each time it runs.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Ticket;
import com.drarevex.eventtus.android.network.ArrayDataResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an event's sponsors and maps each JSON item onto a Ticket. getSponsors returns null until
 * parseBody has run.
 */
public final class SponsorsLoader extends BaseController {

    protected ArrayList<Ticket> sponsors;
    /**
     * Sent as the only argument of getSponsors.
     */
    protected String eventId;

    public SponsorsLoader(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected void parseResponse(String body) {
        response = new ArrayDataResponse(body);
    }

    public void loadSponsors() {
        ServiceFactory.create(GetEventsInterface.class, context)
                .getSponsors(eventId).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONArray dataArray = response.getArray();
        sponsors = new ArrayList<Ticket>();
        for (int i = 0, count = dataArray.length(); i < count; i ++) {
            JSONObject jSponsor = dataArray.getJSONObject(i);
            String name = jSponsor.optString("name");
            String bio = jSponsor.optString("bio");
            // Stored on the Ticket as levelId; a sponsor without eventSponsorLevelId gets 0.
            int eventSponsorLevelId = jSponsor.optInt("eventSponsorLevelId");
            String materialLabel = jSponsor.optString("materialLabel");
            String materialLink = jSponsor.optString("materialLink");
            String contactInfoTelephone = jSponsor.optString("contactInfoTelephone");
            String contactInfoEmail = jSponsor.optString("contactInfoEmail");
            int id = jSponsor.optInt("id");
            String contactInfoWebsite = jSponsor.optString("contactInfoWebsite");
            String boothNumber = jSponsor.optString("boothNumber");
            String headline = jSponsor.optString("headline");
            // The large image in avatar_collection takes priority over logoUrl; when
            // avatar_collection is present its large key is required, and a missing one throws
            // JSONException, unlike the other fields here.
            JSONObject avatarCollection = jSponsor.optJSONObject("avatar_collection");
            String logoUrl;
            if (avatarCollection != null) {
                logoUrl = avatarCollection.getString("large");
            } else {
                logoUrl = jSponsor.optString("logoUrl");
            }
            // Name, bio, phone and email go through the constructor; the other values are assigned
            // as fields afterwards.
            Ticket sponsor = new Ticket(id, name, bio, contactInfoTelephone, contactInfoEmail);
            sponsor.levelId = eventSponsorLevelId;
            sponsor.materialLink = materialLink;
            sponsor.materialLabel = materialLabel;
            sponsor.headline = headline;
            sponsor.imageUrl = logoUrl;
            sponsor.website = contactInfoWebsite;
            sponsor.boothNumber = boothNumber;
            sponsors.add(sponsor);
        }
    }

    public ArrayList<Ticket> getSponsors() {
        return sponsors;
    }

}
