/*
 * Saves profile edits and refreshes the locally stored user from the reply. Callers pick a
 * constructor for the identity fields, set any of the public fields, then call editProfile2. It
 * posts buildBody's JSON with the base class's eventId through the legacy user service and queues
 * the call on this.callback. parseResponse stores the reply as an ObjectDataResponse. parseBody
 * then copies the saved username, display name, avatar and cover image into this.event and
 * persists it through SessionStore.saveUser, so this.event must not be null.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EditProfileRequest extends BaseController
{
    public String bio;
    /**
     * With the three-argument constructor, company, phone and title stay null. org.json drops keys
     * put with null, so they are then absent from the body.
     */
    String company;
    public double latitude;
    public double longitude;
    String username;
    public String password;
    public String picture;
    public String coverImage;
    public ArrayList<String> tags;
    public ArrayList<String> cities;

    String displayName;
    String email;
    String phone;
    String title;

    public EditProfileRequest(Context context, String displayName, String email, String username)
    {
        super(context);
        this.displayName = displayName;
        this.username = username;
        this.email = email;
    }

    public EditProfileRequest(Context context, String displayName, String email, String username, String title, String company, String phone)
    {
        super(context);
        this.displayName = displayName;
        this.username = username;
        this.email = email;
        this.title = title;
        this.company = company;
        this.phone = phone;
    }

    private String buildBody()
    {
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        try
        {
            user.put("displayName", this.displayName);
            user.put("username", this.username);
            user.put("email", this.email);
            // Only a null check here, so an empty bio is still sent. The password and image fields
            // below are skipped when blank.
            if (this.bio != null) {
                user.put("bio", this.bio);
            }
            if (com.drarevex.eventtus.android.utils.AppUtils.isNotBlank(this.password)) {
                user.put("password", this.password);
            }
            user.put("title", this.title);
            user.put("phone", this.phone);
            user.put("company", this.company);
            // Tags and cities are sent as comma-separated lists
            String tagList = "";
            // A null list sends an empty string, while an empty list omits the key entirely. For
            // ["a","b","c"] the loop builds "a,b,c".
            if (this.tags != null)
            {
                if (this.tags.size() > 0)
                {
                    for (int index = 0; index < this.tags.size(); index++)
                    {
                        // The last element is appended without a comma, which is how a trailing
                        // separator is avoided.
                        if (index == this.tags.size() - 1)
                        {
                            tagList = tagList + this.tags.get(index);
                        }
                        else
                        {
                            tagList = tagList + this.tags.get(index) + ",";
                        }
                    }
                    user.put("tags", tagList);
                }
            }
            else
            {
                user.put("tags", tagList);
            }
            String cityList = "";
            // Same three cases as tags: null sends "", an empty list omits "cities", and otherwise
            // a joined list such as "12,34" is sent.
            if (this.cities != null)
            {
                if (this.cities.size() > 0)
                {
                    for (int index = 0; index < this.cities.size(); index++)
                    {
                        if (index == this.cities.size() - 1)
                        {
                            cityList = cityList + this.cities.get(index);
                        }
                        else
                        {
                            cityList = cityList + this.cities.get(index) + ",";
                        }
                    }
                    user.put("cities", cityList);
                }
            }
            else
            {
                user.put("cities", cityList);
            }
            if (com.drarevex.eventtus.android.utils.AppUtils.isNotBlank(this.coverImage)) {
                user.put("coverImage", this.coverImage);
            }
            if (com.drarevex.eventtus.android.utils.AppUtils.isNotBlank(this.picture)) {
                user.put("picture", this.picture);
            }
            // Both coordinates must be nonzero, so a point with latitude 0 sends no geo whatever
            // its longitude. The array is ordered latitude, then longitude.
            if ((this.latitude != 0.0D) && (this.longitude != 0.0D))
            {
                JSONArray geo = new JSONArray();
                geo.put(this.latitude);
                geo.put(this.longitude);
                user.put("geo", geo);
            }
            // If any put above throws, for example JSONArray.put on a NaN coordinate, the catch
            // skips this line and the body goes out as {}.
            body.put("user", user);
        }
        catch (JSONException exception)
        {
        }
        return body.toString();
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
        JSONObject userJson = this.response.getData().getJSONObject("user");
        String savedUsername = userJson.getString("username");
        String savedDisplayName = userJson.getString("displayName");
        // Prefers the large entry of avatar_collection and falls back to a top-level avatar string
        // only when the collection is absent. A missing key on either path throws JSONException.
        JSONObject avatars = userJson.optJSONObject("avatar_collection");
        String avatar;
        if (avatars != null) {
            avatar = avatars.getString("large");
        }
        else {
            avatar = userJson.getString("avatar");
        }
        String savedCoverImage = userJson.optString("coverImage");
        // The four values go into this.event's name, subtitle, description and email fields before
        // it is saved, so code reading the stored user must use the same mapping.
        this.event.name = savedDisplayName;
        this.event.subtitle = savedUsername;
        this.event.description = avatar;
        this.event.email = savedCoverImage;
        com.drarevex.eventtus.android.utils.SessionStore.saveUser(this.event, this.context);
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void editProfile2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context).editProfile(this.eventId, buildBody()).enqueue(this.callback);
    }
}
