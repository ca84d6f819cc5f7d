/*
 * Loads the user's message threads and keeps only those with more than one member. storeResponse
 * wraps the reply as an array response and parseResponse reads that array, so parseResponse
 * depends on storeResponse having run first. fetchThreads chooses between two endpoint overloads
 * depending on whether a user id was given.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.EventCollection;
import com.drarevex.eventtus.android.network.ArrayResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageThreadsLoader extends BaseApiTask {
    /**
     * Optional. The one-argument constructor leaves it unset.
     */
    String userId;

    public ArrayList<EventCollection> messageThreads;

    public MessageThreadsLoader(Context context) {
        super(context);
    }

    public MessageThreadsLoader(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    @Override
    protected void storeResponse(String responseString) {
        response = new ArrayResponse(responseString);
    }

    public void fetchThreads() {
        GetUserActivitiesInterface apiService = ServiceFactory.create(GetUserActivitiesInterface.class,
                context);

        // A user id is sent only when it passes isNotBlank. Otherwise the request goes out with
        // the session token alone.
        if (AppUtils.isNotBlank(userId)) {
            apiService.getMessagesThreads(sessionToken, userId).enqueue(callback);
        } else {
            apiService.getMessagesThreads(sessionToken).enqueue(callback);
        }
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray threads = response.getArray();

        messageThreads = new ArrayList<>();

        int size = threads.length();

        for (int i = 0; i < size; i++) {
            JSONObject thread = threads.getJSONObject(i);
            EventCollection conversation = JsonParser.parseConversation(thread);
            // only threads with more than one member are listed
            if (conversation.members.size() > 1) {
                messageThreads.add(conversation);
            }
        }
    }
}
