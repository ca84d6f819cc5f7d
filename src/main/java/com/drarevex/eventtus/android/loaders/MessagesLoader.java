/*
 * Loads one page of messages in a thread through the activities service and turns each into a
 * Refresher. The request carries the session token, the thread id and a page size of 20, plus
 * beforeId when it is set. The two-argument constructor leaves beforeId null, so such a loader
 * requests without it. Every parsed message is marked old and gets its read-by list and any linked
 * event's id and name copied onto it.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Refresher;
import com.drarevex.eventtus.android.network.ActivitiesServiceFactory;
import com.drarevex.eventtus.android.network.ArrayResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class MessagesLoader extends BaseApiTask {
    public ArrayList<Refresher> messages;

    String threadId;
    int pageSize = 20;
    /**
     * Public, so it can also be set after construction; a non-blank value must be in place before
     * loadMessages for it to be sent.
     */
    public String beforeId;

    public MessagesLoader(Context context, String threadId) {
        super(context);
        this.threadId = threadId;
    }

    public MessagesLoader(Context context, String threadId, String messageId) {
        super(context);
        this.threadId = threadId;
        this.beforeId = messageId;
    }

    @Override
    protected void storeResponse(String body) {
        response = new ArrayResponse(body);
    }

    public void loadMessages() {
        GetUserActivitiesInterface service =
                ActivitiesServiceFactory.create(GetUserActivitiesInterface.class, context);
        Call call;
        // A non-blank beforeId selects the four-argument getMessages overload; otherwise the
        // overload without it is used.
        if (AppUtils.isNotBlank(beforeId)) {
            call = service.getMessages(sessionToken, threadId,
                pageSize, beforeId);
        } else {
            call = service.getMessages(sessionToken, threadId,
                    pageSize);
        }
        call.enqueue(callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray dataArray = response.getArray();
        messages = new ArrayList<Refresher>();
        for (int i = 0, count = dataArray.length(); i < count; i ++) {
            JSONObject jMessage = dataArray.getJSONObject(i);
            String id = jMessage.getString("id");
            String content = jMessage.getString("text");
            int type = jMessage.getInt("type");
            // readBy is required and is copied into a plain list of strings in array order.
            JSONArray jReadBy = jMessage.getJSONArray("readBy");
            ArrayList<String> readBy = new ArrayList<String>();
            for (int j = 0; j < jReadBy.length(); j ++) {
                readBy.add(jReadBy.getString(j));
            }
            String timestamp = jMessage.getString("timestamp");
            String senderId = jMessage.getString("senderId");
            // Starts as an empty object and is replaced only when data holds an event object, so
            // eventName and eventId become empty strings rather than throwing.
            JSONObject jEvent =new JSONObject();
            JSONObject jData = jMessage.optJSONObject("data");
            if (jData != null && jData.optJSONObject("event") != null) {
                jEvent = jData.optJSONObject("event");
            }
            String eventName = jEvent.optString("name");
            String eventId = jEvent.optString("id");
            Refresher msg =
                    new Refresher(
                        id, content, type, timestamp, senderId);
            msg.readBy = readBy;
            msg.eventId = eventId;
            msg.eventName = eventName;
            // MessageAdapter shows an event row's name from venue, where MessagesActivity puts a
            // live one's.
            msg.venue = eventName;
            msg.old = true;
            messages.add(msg);
        }
    }

}
