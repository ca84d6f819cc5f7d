/*
 * Logs a user in with username and password and extracts the session data from the reply. execute
 * sends a device type, a client version and the credentials. parseResponse wraps the reply as an
 * object response. parseBody reads the user, optional social handles, the token and the
 * notification count, and callers read the results from the public fields.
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

public final class LoginTask extends BaseController {
    private String username;
    private String password;
    private String email;
    public User user;
    public String facebookLink;
    public String twitterHandle;
    public String token;
    private int notificationCount;

    public LoginTask(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public final void execute() {
        ApiClient.createService(GetUserActivitiesInterface.class, this.context).login("android", "3.4.6", this.username, this.password)
                .enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject object = this.response.getObject();
        // user, token and notifications.count are required, and a missing one throws JSONException
        // and fails the parse. twitter and fb are optional.
        JSONObject userObj = object.getJSONObject("user");
        this.user = JsonParser.parseUser(userObj);
        this.email = userObj.optString("email");
        // optString returns an empty string, not null, when twitter is absent.
        this.twitterHandle = userObj.optString("twitter");
        JSONObject fbObject = userObj.optJSONObject("fb");
        // facebookLink stays null when there is no fb object, but an fb object without a link
        // makes getString throw.
        if (fbObject != null) {
            this.facebookLink = fbObject.getString("link");
        }
        this.token = object.getString("token");
        // This is read last, so a failure here leaves user and token already set on the task.
        this.notificationCount = object.getJSONObject("notifications").getInt("count");
    }
}
