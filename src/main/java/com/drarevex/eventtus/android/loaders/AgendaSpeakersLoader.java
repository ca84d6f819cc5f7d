/*
 * Loads the speakers for one event day and turns them into UserProfile objects. fetch builds a
 * GetEventAgendaPreviewInterface service for the stored context and queues
 * getAgendaSessionSpeakers(eventId, day) with the inherited callback, so it returns before any
 * data arrives. parseResponse wraps the raw text in an ArrayDataResponse. parseBody reads that
 * array back from this.response, so it depends on parseResponse having run first. Callers read the
 * results from the public speakers list.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.UserProfile;
import com.drarevex.eventtus.android.network.ArrayDataResponse;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AgendaSpeakersLoader
extends BaseController {
    private String eventId;
    private String day;
    /**
     * Null until parseBody runs with a non-null array; when getArray yields null, the field keeps
     * its earlier value.
     */
    public ArrayList<UserProfile> speakers;

    public AgendaSpeakersLoader(Context context, String eventId, String day) {
        super(context);
        this.eventId = eventId;
        this.day = day;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ArrayDataResponse(json);
    }

    public final void fetch() {
        GetEventAgendaPreviewInterface getEventAgendaPreviewInterface = LegacyServiceFactory.create(GetEventAgendaPreviewInterface.class, this.context);
        getEventAgendaPreviewInterface.getAgendaSessionSpeakers(this.eventId, this.day).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray speakerArray = this.response.getArray();
        if (speakerArray != null) {
            int count = speakerArray.length();
            // The list is created before the loop, so a JSONException on a later entry leaves a
            // partly filled list behind.
            this.speakers = new ArrayList();
            for (int i = 0; i < count; ++i) {
                JSONObject speakerJson = speakerArray.getJSONObject(i);
                // id, name and title are required, and getString throws JSONException when one is
                // absent; the other text fields fall back to an empty string through optString.
                String id = speakerJson.getString("id");
                String name = speakerJson.getString("name");
                JSONObject avatarJson = speakerJson.optJSONObject("avatar_collection");
                // Uses avatar_collection.large when that object exists; otherwise the top-level
                // photo is required, so an entry with neither throws JSONException.
                String photoUrl = avatarJson != null ? avatarJson.getString("large") : speakerJson.getString("photo");
                String title = speakerJson.getString("title");
                String company = speakerJson.optString("company");
                String website = speakerJson.optString("website");
                String bio = speakerJson.optString("bio");
                String facebook = speakerJson.optString("facebook");
                String twitter = speakerJson.optString("twitter");
                String linkedin = speakerJson.optString("linkedin");
                boolean following = false;
                JSONObject userJson = speakerJson.optJSONObject("user");
                // userId and username stay null, and following stays false, for speakers with no
                // linked user object.
                String userId = null;
                String username = null;
                if (userJson != null) {
                    userId = userJson.optString("id");
                    username = userJson.optString("username");
                    following = userJson.optBoolean("isFollowing");
                }
                UserProfile userProfile = new UserProfile(id, name, title, company, website, bio);
                // After construction, bio, website and location receive the facebook, twitter and
                // linkedin values, jobTitle receives the linked username and isVerified the follow
                // flag; code that reads these profiles must look there for them.
                userProfile.pictureUrl = photoUrl;
                userProfile.bio = facebook;
                userProfile.website = twitter;
                userProfile.location = linkedin;
                userProfile.userId = userId;
                userProfile.jobTitle = username;
                userProfile.isVerified = following;
                this.speakers.add(userProfile);
            }
        }
    }
}
