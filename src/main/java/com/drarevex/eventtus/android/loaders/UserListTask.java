/*
 * Loads a list of users from a search query or from one user's followers or following. The
 * constructor used decides the request: a non-blank query always wins, and otherwise relation
 * chooses followers or following. All three replies are parsed the same way, from the users array
 * of the object response into users.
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
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

public final class UserListTask extends BaseController {
    public ArrayList<User> users;
    String query;
    private String userId;
    String relation;

    /**
     * userType is stored as relation. "followers" in any letter case selects followers, and any
     * other value selects following.
     */
    public UserListTask(Context context, String userId, String userType) {
        super(context);
        this.relation = userType;
        this.userId = userId;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    /**
     * Search constructor: it sets only query, so execute sends a search whenever that query is
     * non-blank.
     */
    public UserListTask(Context context, String query) {
        super(context);
        this.query = query;
    }

    public final void execute() {
        Call<ResponseBody> call;
        GetUserActivitiesInterface serviceCall = ApiClient.createService(GetUserActivitiesInterface.class, this.context);
        // Example: query "ann" sends a search regardless of relation, while an empty query with
        // relation "Followers" loads the followers of userId.
        if (AppUtils.isNotBlank(this.query)) {
            call = serviceCall.searchUsers(this.query);
        } else if (this.relation.equalsIgnoreCase("followers")) {
            call = serviceCall.getUserFollowers(this.userId);
        } else {
            call = serviceCall.getUserFollowing(this.userId);
        }
        call.enqueue(this.callback);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
        JSONArray userArr = this.response.getObject().getJSONArray("users");
        // A new list is built on every parse, so an empty users array gives an empty list. A
        // missing users key throws JSONException.
        this.users = new ArrayList<>();
        int count = userArr.length();
        for (int i = 0; i < count; i++) {
            User user = JsonParser.parseUser(userArr.getJSONObject(i));
            this.users.add(user);
        }
    }

    /**
     * Same request as execute, under a second name.
     */
    public final void loadFeed() {
        execute();
    }
}
