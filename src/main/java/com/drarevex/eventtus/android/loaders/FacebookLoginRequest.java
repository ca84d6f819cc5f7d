/*
 * Signs in with a Facebook id and access token and unpacks the resulting session from the reply.
 * facebookLogin sends those two values, plus a fixed platform name and version string, to the
 * legacy user service and queues the call on this.callback. parseResponse stores the reply as an
 * ObjectDataResponse. parseBody then fills the public fields from its data object, parsing the
 * user with JsonParser.parseUser.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookLoginRequest extends BaseController
{
    public String email;
    public String facebookLink;
    public boolean isNew;
    public int notificationCount;
    public String token;
    public com.drarevex.eventtus.android.models.User user;
    public String twitter;
    private String facebookId;
    private String facebookToken;

    public FacebookLoginRequest(Context context, String facebookId, String facebookToken)
    {
        super(context);
        this.facebookId = facebookId;
        this.facebookToken = facebookToken;
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
        JSONObject data = this.response.getData();
        JSONObject userJson = data.getJSONObject("user");
        this.user = com.drarevex.eventtus.android.utils.JsonParser.parseUser(userJson);
        // isNew and twitter are optional and default to false and an empty string. email, token
        // and the notifications count are required, and a missing one throws JSONException.
        this.isNew = userJson.optBoolean("isNew");
        this.email = userJson.getString("email");
        this.twitter = userJson.optString("twitter");
        // facebookLink stays null when the user object has no fb entry.
        JSONObject facebook = userJson.optJSONObject("fb");
        if (facebook != null) {
            this.facebookLink = facebook.getString("link");
        }
        this.token = data.getString("token");
        this.notificationCount = data.getJSONObject("notifications").getInt("count");
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void facebookLogin()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context).facebooklogin("android", "3.4.6", this.facebookId, this.facebookToken).enqueue(this.callback);
    }
}
