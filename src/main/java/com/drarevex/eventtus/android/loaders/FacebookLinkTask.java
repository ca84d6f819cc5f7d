/*
 * Links a social account, identified by token and id, to the current user. execute sends
 * {"user":{"facebook":{"token":…,"id":…}}} for currentUserId through the shared callback.
 * parseResponse wraps the reply as an object response, and parseBody reads nothing from it, so the
 * listener's boolean is the only result.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookLinkTask extends BaseController {
    String facebookToken;
    String facebookId;

    public FacebookLinkTask(Context context, String facebookToken, String facebookId) {
        super(context);
        this.facebookToken = facebookToken;
        this.facebookId = facebookId;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    /**
     * No fields are extracted, so success is decided by the callback alone.
     */
    @Override
    protected final void parseBody() throws JSONException, ParseException {
    }

    public final void execute() {
        ApiClient.createService(GetUserActivitiesInterface.class, this.context).linkFb(this.currentUserId, buildRequestBody())
                .enqueue(this.callback);
    }

    private String buildRequestBody() {
        JSONObject object = new JSONObject();
        JSONObject body = new JSONObject();
        JSONObject fbObject = new JSONObject();
        try {
            // A null token or id leaves that key out, because JSONObject.put with a null value
            // removes the mapping.
            fbObject.put("token", this.facebookToken);
            fbObject.put("id", this.facebookId);
            body.put("facebook", fbObject);
            object.put("user", body);
        } catch (JSONException e) {
        }
        return object.toString();
    }
}
