/*
 * Makes the current user stop following another user. execute sends currentUserId and the target
 * userId to the unfollow call. The reply is wrapped as an object response, and nothing is parsed
 * from it.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public final class UnfollowTask extends BaseController {
    /**
     * The user being unfollowed; the acting user comes from currentUserId.
     */
    String userId;

    public UnfollowTask(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    public final void execute() {
        ApiClient.createService(GetUserActivitiesInterface.class, this.context).unfollow(this.currentUserId, this.userId).enqueue(this.callback);
    }
}
