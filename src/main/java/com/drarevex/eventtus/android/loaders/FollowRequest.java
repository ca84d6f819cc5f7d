/*
 * Sends a follow request for one user id or a comma-joined list of ids, for the inherited eventId.
 * It wraps the reply as an ObjectDataResponse but reads nothing from it, since parseBody is empty;
 * execute simply calls enqueueFollow.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.json.JSONException;

public final class FollowRequest extends BaseController {

    String  userId;
    /**
     * Starts empty so the list constructor can append to it.
     */
    String  userIds     = "";

    public FollowRequest(Context context, String userId) {
        super(context);
        this.userId = userId;
    }
    public FollowRequest(Context context, ArrayList<String> userIds) {
        super(context);
        // Joins the ids with commas and no trailing separator: ["7","9","12"] gives "7,9,12", and
        // an empty list leaves userIds as "".
        int l = userIds.size();
        for (int i = 0; i < l; i++) {
            if(i == (l-1)){
                this.userIds += userIds.get(i);
                continue;
            }
            this.userIds += userIds.get(i);
            this.userIds += ",";
        }
    }

    @Override
    protected final void parseResponse (String json) {
        response = new ObjectDataResponse (json);
    }

    public final void enqueueFollow () {

        GetUserActivitiesInterface apiRequests =
            LegacyServiceFactory.create (GetUserActivitiesInterface.class, context);

        Call <ResponseBody> networkCall =
            AppUtils.isNotBlank(userIds)?apiRequests.follow (eventId, userIds):
                    apiRequests.follow (eventId, userId);

        networkCall.enqueue (callback);
    }

    @Override
    protected final void parseBody () throws JSONException, ParseException {

    }

    public final void execute () {
        enqueueFollow ();
    }
}
