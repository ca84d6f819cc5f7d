/*
 * Refreshes the signed-in user's profile from the server, sending only the client version.
 * parseResponse wraps the reply as an object response. parseBody reads the user, the social
 * handles and the notification count from it into public fields, the same way the login task does
 * but without a token.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserCheckTask extends BaseController {
    public User user;
    public String twitterHandle;
    public String facebookLink;
    public int notificationCount;

    public UserCheckTask(Context context) {
        super(context);
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public final void execute() {
        ApiClient.createService(GetUserActivitiesInterface.class, this.context).userCheck("3.4.6").enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject object = this.response.getObject();
        JSONObject userObj = object.getJSONObject("user");
        this.user = JsonParser.parseUser(userObj);
        // twitterHandle becomes an empty string when absent. facebookLink stays null when there is
        // no fb object, and an fb object without a link throws.
        this.twitterHandle = userObj.optString("twitter");
        JSONObject fbObject = userObj.optJSONObject("fb");
        if (fbObject != null) {
            this.facebookLink = fbObject.getString("link");
        }
        // notifications.count is required. When it is missing the parse fails after user and
        // twitterHandle have already been assigned.
        this.notificationCount = object.getJSONObject("notifications").getInt("count");
    }
}
