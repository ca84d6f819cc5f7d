/*
 * Fetches cities, either all of them or those matching a search query, as City objects.
 * enqueueCities picks searchCities or getCities for the inherited eventId and enqueues the call on
 * the inherited callback. parseResponse wraps the reply as an ObjectDataResponse, and parseBody
 * turns its "cities" array into the cities list.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.models.City;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CitiesRequest extends BaseController {

    String query;
    public ArrayList<City> cities;

    public CitiesRequest(Context context) {
        super(context);
    }
    public CitiesRequest(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    protected final void parseResponse (String json) {
        response = new ObjectDataResponse (json);
    }

    public final void enqueueCities () {

        GetUserActivitiesInterface apiRequests =
            LegacyServiceFactory.create (GetUserActivitiesInterface.class, context);

        // A non-blank query selects searchCities with that query; otherwise getCities is called
        // with the event id alone.
        Call <ResponseBody> networkCall =
            AppUtils.isNotBlank(query)?apiRequests.searchCities (eventId, query):
                        apiRequests.getCities (eventId);

        networkCall.enqueue (callback);
    }

    @Override
    protected final void parseBody () throws JSONException, ParseException {
        JSONObject objectDatum = response.getObject ();
        JSONArray jsonArray = objectDatum.getJSONArray ("cities");
        // The list is rebuilt on every parse. Each entry needs a string id, name and subText, or
        // getString throws JSONException and the list stays partly filled.
        cities = new ArrayList<>();

        City city;
        for (int i = 0, l = jsonArray.length (); i < l; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject (i);
            String id = jsonObject.getString ("id");
            String name = jsonObject.getString ("name");
            String subText = jsonObject.getString ("subText");
            city = new City(id, name, subText);
            cities.add(city);
        }
    }
}
