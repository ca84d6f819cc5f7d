/*
 * Sends an updateProfile call carrying a fixed list of profile field names and reads the user's
 * values back. enqueueProfile passes the inherited eventId and the JSON from buildFieldsJson,
 * using the inherited callback. parseResponse wraps the reply as an ObjectDataResponse, and
 * parseBody copies the "user" object's fields into the public members.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;

import java.text.ParseException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileRequest extends BaseController {

    public String email;
    public String bio;
    public String title;
    public String company;
    public ArrayList <String> tags;
    public String phone;
    public ArrayList <String> cities;

    public ProfileRequest(Context context) {
        super (context);
    }

    @Override
    protected final void parseResponse (String json) {
        response = new ObjectDataResponse (json);
    }

    public final void enqueueProfile () {

        GetUserActivitiesInterface apiRequests =
                LegacyServiceFactory.create (GetUserActivitiesInterface.class, context);

        Call <ResponseBody> networkCall =
                apiRequests.updateProfile (eventId, buildFieldsJson ());

        networkCall.enqueue (callback);
    }

    /**
     * Returns the JSON array text ["email","bio","title","company","phone","tags","cities"]; the
     * order of the put calls fixes this order.
     */
    private static String buildFieldsJson () {

        // only the field array itself is sent; the wrapping objects are not returned

        JSONObject jsonOuterObject = new JSONObject ();
        JSONArray jsonArrayOfFields = new JSONArray ();
        JSONObject jsonObjectOfFields = new JSONObject ();

        jsonArrayOfFields.put ("email");
        jsonArrayOfFields.put ("bio");
        jsonArrayOfFields.put ("title");
        jsonArrayOfFields.put ("company");
        jsonArrayOfFields.put ("phone");
        jsonArrayOfFields.put ("tags");
        jsonArrayOfFields.put ("cities");

        try {
            jsonOuterObject.put ("fields", jsonArrayOfFields);
            jsonObjectOfFields.put ("query", jsonOuterObject);
        } catch (JSONException e) {
        }

        return jsonArrayOfFields.toString ();
    }

    @Override
    protected final void parseBody () throws JSONException, ParseException {
        JSONObject jsonObject = response.getObject ();
        // A missing "user" object throws JSONException before any field is set.
        JSONObject userJsonObject = jsonObject.getJSONObject ("user");
        email = userJsonObject.optString ("email");
        // Only bio uses getString, so a missing bio throws, while the optString fields fall back
        // to an empty string.
        bio = userJsonObject.getString ("bio");
        title = userJsonObject.optString ("title");
        company = userJsonObject.optString ("company");
        JSONArray jsonArray = userJsonObject.optJSONArray ("tags");
        // Both lists are recreated on each parse, and an absent or non-array tags or cities value
        // leaves an empty list rather than null.
        tags = new ArrayList <> ();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length (); i++) {
                tags.add (jsonArray.getString (i));
            }
        }
        jsonArray = userJsonObject.optJSONArray ("cities");
        cities = new ArrayList <> ();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length (); i++) {
                cities.add (jsonArray.getString (i));
            }
        }
        // Like email, title and company, phone falls back to an empty string when it is absent.
        phone = userJsonObject.optString ("phone");
    }
}
