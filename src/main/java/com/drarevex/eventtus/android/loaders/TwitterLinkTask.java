/*
 * Links a social account to the current user using four credential values. execute sends
 * {"user":{"twitter":{"token","token_secret","id","username"}}} for currentUserId through the
 * shared callback. parseResponse wraps the reply as an object response, and parseBody extracts
 * nothing, so the listener's boolean is the result.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwitterLinkTask extends BaseController {
    String twitterToken;
    String twitterTokenSecret;
    String twitterId;
    String twitterUsername;

    /**
     * Arguments come in the order token, token secret, id, username, matching the order of the
     * keys in the body.
     */
    public TwitterLinkTask(Context context, String twitterToken, String twitterTokenSecret, String twitterId, String twitterUsername) {
        super(context);
        this.twitterToken = twitterToken;
        this.twitterTokenSecret = twitterTokenSecret;
        this.twitterId = twitterId;
        this.twitterUsername = twitterUsername;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    /**
     * No fields are read from the reply; success or failure comes only from the callback.
     */
    @Override
    protected final void parseBody() throws JSONException, ParseException {
    }

    public final void execute() {
        ApiClient.createService(GetUserActivitiesInterface.class, this.context).linkTwitter(this.currentUserId, buildRequestBody())
                .enqueue(this.callback);
    }

    private String buildRequestBody() {
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject twitterObject = new JSONObject();
        try {
            twitterObject.put("token", this.twitterToken);
            // The JSON keys are fixed strings such as token_secret, so renaming the Java fields
            // does not change what is sent.
            twitterObject.put("token_secret", this.twitterTokenSecret);
            twitterObject.put("id", this.twitterId);
            twitterObject.put("username", this.twitterUsername);
            body.put("twitter", twitterObject);
            // A null value for any of the four leaves its key out, because JSONObject.put with a
            // null value removes the mapping.
            object.put("user", body);
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
