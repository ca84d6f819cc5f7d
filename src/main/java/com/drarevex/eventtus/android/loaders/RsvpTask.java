/*
 * Sends the current user's RSVP for an event. execute passes currentUserId, eventId and rsvpStatus
 * directly to the rsvp call. The reply is wrapped as an object response, but parseBody extracts
 * nothing, so only the listener's boolean reports the outcome.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.ApiClient;
import com.drarevex.eventtus.android.network.ObjectDataResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public final class RsvpTask extends BaseController {
    String eventId;
    /**
     * Passed through unchanged; no set of allowed values is checked here.
     */
    int rsvpStatus;

    public RsvpTask(Context context, String eventId, int rsvpStatus) {
        super(context);
        this.eventId = eventId;
        this.rsvpStatus = rsvpStatus;
    }

    @Override
    protected final void parseResponse(String responseString) {
        response = new ObjectDataResponse(responseString);
    }

    @Override
    protected final void parseBody() throws JSONException, ParseException {
    }

    public final void execute() {
        ApiClient.createService(GetUserActivitiesInterface.class, this.context).rsvp(this.currentUserId, this.eventId, this.rsvpStatus).enqueue(this.callback);
    }
}
