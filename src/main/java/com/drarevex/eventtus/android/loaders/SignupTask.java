/*
 * Creates an account and returns the new user and its token. The caller may set picture, latitude
 * and longitude before execute. buildRequestBody reads those along with the constructor's
 * credentials and sends them with a device tag and a version. parseResponse wraps the reply as an
 * object response, and parseBody reads the user, email and token.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignupTask extends BaseController {
    private String username;
    private String password;
    private String email;
    private String displayName;
    public String picture;
    public User user;
    public double latitude;
    public double longitude;
    public String token;

    /**
     * Parameters come in the order username, email, displayName, password, which differs from the
     * order of the fields.
     */
    public SignupTask(Context context, String username, String email, String displayName, String password) {
        super(context);
        this.username = username;
        this.password = password;
        this.displayName = displayName;
        this.email = email;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public final void execute() {
        ApiClient.createService(GetUserActivitiesInterface.class, this.context)
                .signup(buildRequestBody())
                .enqueue(this.callback);
    }

    private String buildRequestBody() {
        JSONObject object = new JSONObject();
        JSONObject userBody = new JSONObject();

        try {
            userBody.put("username", this.username);
            userBody.put("password", this.password);
            userBody.put("email", this.email);
            userBody.put("displayName", this.displayName);

            // Coordinates are sent only when both are non-zero, so 0 also means unset. For
            // example, latitude 30.0 with longitude 0 sends no geo.
            boolean isGeoValid = this.latitude != 0 && this.longitude != 0;

            // picture is included only when it is non-blank.
            if (AppUtils.isNotBlank(this.picture)) {
                userBody.put("picture", this.picture);
            }

            if (isGeoValid) {
                // geo is sent as a two-element array, [latitude, longitude], in that order.
                JSONArray geo = new JSONArray();
                geo.put(latitude);
                geo.put(this.longitude);
                userBody.put("geo", geo);

                new StringBuilder().
                        append(geo);
            }

            object.put("user", userBody);
            object.put("device", "android");
            object.put("version", "3.4.6");
        } catch (JSONException e) {
        }

        return object.toString();
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        // The reply must contain user and token objects, or getJSONObject or getString throws and
        // fails the parse.
        JSONObject object = this.response.getObject();
        JSONObject userObj = object.getJSONObject("user");
        this.user = JsonParser.parseUser(userObj);
        // email is required here: unlike the optString used at login, getString throws when email
        // is missing, after user has already been set.
        this.email = userObj.getString("email");
        this.token = object.getString("token");
    }
}
