/*
 * Loads a single exhibitor of an event and maps it onto a PlaceInfo. fetch queues
 * getExhibitor(eventId, exhibitorId) with the inherited callback. parseResponse keeps the body as
 * an ObjectDataResponse, and parseBody reads the exhibitor fields straight from its root object,
 * not from a nested key. The exhibitor field is null until that parse has run.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.PlaceInfo;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExhibitorLoader
extends BaseController {
    private String eventId;
    public PlaceInfo exhibitor;
    int exhibitorId;

    public ExhibitorLoader(Context context, String eventId, int exhibitorId) {
        super(context);
        this.eventId = eventId;
        this.exhibitorId = exhibitorId;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ObjectDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        getEventsInterface.getExhibitor(this.eventId, this.exhibitorId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject exhibitorJson = this.response.getObject();
        // Every field here is optional: missing text becomes an empty string and missing numbers
        // become 0.
        String name = exhibitorJson.optString("name");
        String bio = exhibitorJson.optString("bio");
        int id = exhibitorJson.optInt("id");
        int industryId = exhibitorJson.optInt("industryId");
        String industryName = exhibitorJson.optString("industryName");
        String materialLabel = exhibitorJson.optString("materialLabel");
        String materialLink = exhibitorJson.optString("materialLink");
        String telephone = exhibitorJson.optString("contactInfoTelephone");
        String email = exhibitorJson.optString("contactInfoEmail");
        String website = exhibitorJson.optString("contactInfoWebsite");
        String boothNumber = exhibitorJson.optString("boothNumber");
        String headline = exhibitorJson.optString("headline");
        JSONObject avatarJson = exhibitorJson.optJSONObject("avatar_collection");
        // Uses avatar_collection.large when that object exists, and it must then contain large;
        // otherwise logoUrl is used, or an empty string if that is absent too.
        String avatarUrl = avatarJson != null ? avatarJson.getString("large") : exhibitorJson.optString("logoUrl");
        this.exhibitor = new PlaceInfo(id, name, bio, telephone, email);
        // PlaceInfo fields are reused: industryId goes in count, material link and label in city
        // and street, headline in country, avatar URL in zip, contact website in phone and booth
        // number in website. name is set last, so it ends up holding the industry name.
        this.exhibitor.count = industryId;
        this.exhibitor.city = materialLink;
        this.exhibitor.street = materialLabel;
        this.exhibitor.country = headline;
        this.exhibitor.zip = avatarUrl;
        this.exhibitor.phone = website;
        this.exhibitor.website = boothNumber;
        this.exhibitor.name = industryName;
    }
}
