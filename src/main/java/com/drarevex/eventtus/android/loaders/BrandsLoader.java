/*
 * Fetches the brands list and turns each JSON entry into a User. fetchBrands sends the inherited
 * eventId and queues the inherited callback. parseResponse wraps the raw reply, and parseBody
 * reads that wrapped object into brands.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BrandsLoader extends BaseController {
    /**
     * Stays null, not empty, when the reply has no brands array or an empty one, so callers must
     * check for null. In that case it also keeps any list from an earlier parse, because it is
     * reassigned only when entries exist.
     */
    public ArrayList<User> brands;

    public BrandsLoader(Context context) {
        super(context);
    }

    @Override
    protected void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public void fetchBrands() {
        GetUserActivitiesInterface apiService = LegacyServiceFactory.create(GetUserActivitiesInterface.class,
                context);
        apiService.getBrands(eventId).enqueue(callback);
    }

    @Override
    protected void parseBody() throws JSONException, ParseException {
        // Every exception is reported as a JSONException. A bad element leaves
        // brands partly filled with the entries before it.
        try {
            JSONObject object = response.getObject();
            JSONArray jsonBrands = object.optJSONArray("brands");
            // optJSONArray returns null for a missing key or a non-array value, so both cases skip
            // building the list.
            if (jsonBrands != null && jsonBrands.length() > 0) {
                brands = new ArrayList<>();
                int size = jsonBrands.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonBrand = jsonBrands.getJSONObject(i);
                    User user = JsonParser.parseUser(jsonBrand);
                    brands.add(user);
                }
            }
        } catch (Exception e) {
            throw new JSONException(String.valueOf(e));
        }
    }
}
