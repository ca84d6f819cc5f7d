/*
 * Loads one message thread by id through the activities service, sending the session token, and
 * parses the object reply into an EventCollection via JsonParser.parseConversation.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.EventCollection;
import com.drarevex.eventtus.android.network.ActivitiesServiceFactory;
import com.drarevex.eventtus.android.network.ObjectResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessagesThreadLoader extends BaseApiTask {

    /**
     * Null until parseResponse has run; it then holds whatever parseConversation builds from the
     * whole reply object.
     */
    public EventCollection thread;

    String threadId;

    public MessagesThreadLoader(Context context, String threadId) {
        super(context);
        this.threadId = threadId;
    }

    @Override
    protected void storeResponse(String body) {
        response = new ObjectResponse(body);
    }

    public void loadThread() {
        ActivitiesServiceFactory.create(GetUserActivitiesInterface.class, context)
                .getMessagesThread(sessionToken, threadId).enqueue(callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject jThread = response.getObject();
        thread = JsonParser.parseConversation(jThread);
    }

}
