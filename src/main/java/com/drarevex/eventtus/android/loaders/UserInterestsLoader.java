/*
 * Fetches the interests stored on a user and copies them into a list of strings. fetchInterests
 * sends the inherited eventId, which this class never sets, and parseBody reads user.interests
 * from the wrapped response.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class UserInterestsLoader extends BaseController {
    public ArrayList<String> interests;

    public UserInterestsLoader(Context context) {
        super(context);
    }

    @Override
    protected final void parseResponse(String response) {
        this.response = new ObjectDataResponse(response);
    }

    public final void fetchInterests() {
        LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context).getInterests(this.eventId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray interestData = this.response.getJsonObject().getJSONObject("user").getJSONArray("interests");
        this.interests = new ArrayList<>();
        int n = interestData.length();
        for (int i = 0; i < n; i++) {
            // A missing user or interests key throws JSONException before interests is replaced. A
            // non-string element, e.g. a number, makes the cast throw ClassCastException and
            // leaves a partly filled list.
            String interest = (String) interestData.get(i);
            this.interests.add(interest);
        }
    }
}
