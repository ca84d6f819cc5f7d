/*
 * Loads all speakers of an event as UserProfile objects. fetch queues getSpeakers(eventId) with
 * the inherited callback. parseResponse keeps the body as an ObjectDataResponse. parseBody reads
 * its speakers array and maps each entry exactly as the agenda speakers loader does. loadFeed only
 * calls fetch, and speakers is null until a parse has run.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.UserProfile;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpeakersLoader
extends BaseController {
    private String eventId;
    public ArrayList<UserProfile> speakers;

    public SpeakersLoader(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected final void parseResponse(String json) {
        this.response = new ObjectDataResponse(json);
    }

    public final void fetch() {
        GetEventsInterface getEventsInterface = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        getEventsInterface.getSpeakers(this.eventId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONObject rootJson = this.response.getObject();
        // Unlike the agenda loader, a missing speakers array throws JSONException instead of being
        // skipped.
        JSONArray speakerArray = rootJson.getJSONArray("speakers");
        int count = speakerArray.length();
        // Created before the loop, so an entry that fails leaves the entries before it in the
        // list.
        this.speakers = new ArrayList();
        for (int i = 0; i < count; ++i) {
            JSONObject speakerJson = speakerArray.getJSONObject(i);
            String id = speakerJson.getString("id");
            String name = speakerJson.getString("name");
            JSONObject avatarJson = speakerJson.optJSONObject("avatar_collection");
            // Uses avatar_collection.large when that object exists; otherwise the top-level photo
            // is required.
            String photoUrl = avatarJson != null ? avatarJson.getString("large") : speakerJson.getString("photo");
            String title = speakerJson.getString("title");
            // id, name and title are required; company, website, bio and the social links default
            // to an empty string.
            String company = speakerJson.optString("company");
            String website = speakerJson.optString("website");
            String bio = speakerJson.optString("bio");
            String facebook = speakerJson.optString("facebook");
            String twitter = speakerJson.optString("twitter");
            String linkedin = speakerJson.optString("linkedin");
            boolean following = false;
            JSONObject userJson = speakerJson.optJSONObject("user");
            // userId and username stay null unless a user object is present, and following
            // likewise stays false.
            String userId = null;
            String username = null;
            if (userJson != null) {
                userId = userJson.optString("id");
                username = userJson.optString("username");
                following = userJson.optBoolean("isFollowing");
            }
            UserProfile userProfile = new UserProfile(id, name, title, company, website, bio);
            userProfile.pictureUrl = photoUrl;
            // facebook, twitter and linkedin end up in bio, website and location, the linked
            // username in jobTitle, and the follow flag in isVerified.
            userProfile.bio = facebook;
            userProfile.website = twitter;
            userProfile.location = linkedin;
            userProfile.userId = userId;
            userProfile.jobTitle = username;
            userProfile.isVerified = following;
            this.speakers.add(userProfile);
        }
    }

    public final void loadFeed() {
        fetch();
    }
}
