/*
 * Fetches one user's profile and stores it as an Attendee whose generic fields carry the profile
 * values. fetchProfile, also reached through execute, queues the request with the user id.
 * parseBody reads the "user" object, its stats and links, and the viewer's follow state.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Attendee;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileLoader extends BaseController {
    public Attendee profile;
    private String userId;

    public UserProfileLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected final void parseResponse(String response) {
        this.response = new ObjectDataResponse(response);
    }

    public final void fetchProfile() {
        LegacyServiceFactory.create(GetUserActivitiesInterface.class, this.context).getUserProfile(this.userId).enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        // A missing user, bio, stats, any of the three counts, fb or fb.link throws JSONException
        // before profile is replaced; email and twitter default to empty.
        JSONObject userData = this.response.getJsonObject().getJSONObject("user");
        User user = JsonParser.parseUser(userData);
        String bio = userData.optString("email");
        String about = userData.getString("bio");
        JSONObject statsData = userData.getJSONObject("stats");
        int joined = statsData.getInt("events");
        int following = statsData.getInt("following");
        int followers = statsData.getInt("followers");
        String email = userData.getJSONObject("fb").getString("link");
        String phoneNumber = userData.optString("twitter");
        JSONObject viewer = userData.optJSONObject("viewer");
        // Without a viewer object, isFriend keeps the value parseUser gave it.
        if (viewer != null) {
            user.isFriend = viewer.getBoolean("following");
        }
        // note holds the email, id the bio, score the events count, rank the following count,
        // votes the followers count, status the fb link and eventId the twitter value.
        this.profile = new Attendee(user);
        this.profile.note = bio;
        this.profile.id = about;
        this.profile.score = joined;
        this.profile.rank = following;
        this.profile.votes = followers;
        this.profile.status = email;
        this.profile.eventId = phoneNumber;
    }

    public final void execute() {
        fetchProfile();
    }
}
