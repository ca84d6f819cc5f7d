/*
 * Fetches the exhibitor links of one event group in a given language and stores each link as a
 * Category. The reply is an array body, and parseBody reuses Category fields to carry link data:
 * name holds the label, color the decoded icon text and slug the URL.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;
import android.text.Html;

import com.drarevex.eventtus.android.models.Category;
import com.drarevex.eventtus.android.network.ArrayDataResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExhibitorLinksLoader extends BaseController {

    public ArrayList<Category> links;

    /**
     * Set from the constructor's categoryId argument and passed as the last argument of
     * getExhibitorLinks.
     */
    int groupId;
    String eventId;
    String language;

    public ExhibitorLinksLoader(Context context, String eventId, int categoryId, String languageCode) {
        super(context);
        this.groupId = categoryId;
        this.language = languageCode;
        this.eventId = eventId;
    }

    @Override
    protected void parseResponse(String body) {
        response = new ArrayDataResponse(body);
    }

    public void loadLinks() {
        ServiceFactory.create(GetEventsInterface.class, context)
                .getExhibitorLinks(eventId, language, groupId).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        JSONArray dataArray = response.getArray();
        links = new ArrayList<Category>();
        for (int i = 0, count = dataArray.length(); i < count; i ++) {
            JSONObject jLink = dataArray.getJSONObject(i);
            // id, name, url and iconUnicode are all required; a missing one throws JSONException
            // out of the loop and ends parsing for the whole list.
            int id = jLink.getInt("id");
            String label = jLink.getString("name");
            String url = jLink.getString("url");
            String iconUnicode = jLink.getString("iconUnicode");
            // Html.fromHtml decodes HTML entities, so an escaped value such as "&amp;" becomes "&"
            // before it is stored.
            iconUnicode = Html.fromHtml(iconUnicode).toString();
            Category link = new Category(id);
            link.name = label;
            link.color = iconUnicode;
            link.slug = url;
            links.add(link);
        }
    }

}
