/*
 * Loads a page of an event's exhibitors, optionally filtered by a search term, as PlaceInfo
 * objects. fetch picks one of two getExhibitors overloads and queues it with the inherited
 * callback. parseResponse wraps the body in an ArrayDataResponse. parseBody turns each element
 * into a PlaceInfo with the same field mapping the single-exhibitor loader uses. load only calls
 * fetch, and getExhibitors returns the list, which is null until a parse has run.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.PlaceInfo;
import com.drarevex.eventtus.android.network.ArrayDataResponse;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExhibitorsLoader
extends BaseController {
    private String eventId;
    /**
     * Both constructors set this to true, and nothing in this class changes it.
     */
    boolean includeAll;
    int pageSize;
    /**
     * Left null by the four-argument constructor, which makes fetch send the unfiltered request.
     */
    String searchTerm;
    int page;
    protected ArrayList<PlaceInfo> exhibitors;

    public ExhibitorsLoader(Context context, String eventId, int page, int pageSize) {
        super(context);
        this.eventId = eventId;
        this.includeAll = true;
        this.page = page;
        this.pageSize = pageSize;
    }

    public ExhibitorsLoader(Context context, String eventId, int page, int pageSize, String searchTerm) {
        super(context);
        this.eventId = eventId;
        this.includeAll = true;
        this.page = page;
        this.pageSize = pageSize;
        this.searchTerm = searchTerm;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ArrayDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        // The term is sent only when AppUtils.isNotBlank accepts it; otherwise the four-argument
        // overload is used, and the term is left out entirely.
        if (AppUtils.isNotBlank(this.searchTerm)) {
            getEventsInterface.getExhibitors(this.eventId, this.page, this.pageSize, this.includeAll, this.searchTerm).enqueue(this.callback);
            return;
        }
        getEventsInterface.getExhibitors(this.eventId, this.page, this.pageSize, this.includeAll).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray exhibitorArray = this.response.getArray();
        // Replaced before the loop, so a failure on a later element leaves it holding only the
        // exhibitors parsed so far.
        this.exhibitors = new ArrayList();
        int count = exhibitorArray.length();
        for (int i = 0; i < count; ++i) {
            JSONObject exhibitorJson = exhibitorArray.getJSONObject(i);
            // All fields other than the avatar are optional, defaulting to an empty string or 0.
            String name = exhibitorJson.optString("name");
            int id = exhibitorJson.optInt("id");
            String bio = exhibitorJson.optString("bio");
            int industryId = exhibitorJson.optInt("industryId");
            String industryName = exhibitorJson.optString("industryName");
            String materialLabel = exhibitorJson.optString("materialLabel");
            String materialLink = exhibitorJson.optString("materialLink");
            String telephone = exhibitorJson.optString("contactInfoTelephone");
            String email = exhibitorJson.optString("contactInfoEmail");
            String website = exhibitorJson.optString("contactInfoWebsite");
            String boothNumber = exhibitorJson.optString("boothNumber");
            String headline = exhibitorJson.optString("headline");
            // Unlike the single-exhibitor loader, avatar_collection and its large key are required
            // here, with no logoUrl fallback; an element without them throws JSONException.
            JSONObject avatarJson = exhibitorJson.getJSONObject("avatar_collection");
            String avatarUrl = avatarJson.getString("large");
            PlaceInfo placeInfo = new PlaceInfo(id, name, bio, telephone, email);
            // Fields are reused as for one exhibitor. industryId goes in count, material link and
            // label in city and street, headline in country, avatar URL in zip, contact website in
            // phone, booth number in website and industry name in name.
            placeInfo.count = industryId;
            placeInfo.city = materialLink;
            placeInfo.street = materialLabel;
            placeInfo.country = headline;
            placeInfo.zip = avatarUrl;
            placeInfo.phone = website;
            placeInfo.website = boothNumber;
            placeInfo.name = industryName;
            this.exhibitors.add(placeInfo);
        }
    }

    public final ArrayList<PlaceInfo> getExhibitors() {
        return this.exhibitors;
    }

    public final void load() {
        fetch();
    }
}
