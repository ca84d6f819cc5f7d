/*
 * Records a vote for one option of an event poll through the legacy events service. Both
 * constructors fix the event, poll and option ids, and the five-argument one also sets answerId.
 * choosePollAnswer then picks one of two service calls by whether that id is blank, and queues the
 * call on this.callback. parseResponse stores the reply as an ObjectDataResponse, and parseBody
 * extracts nothing.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public final class ChoosePollAnswerRequest extends BaseController
{
    /**
     * Stays null when the four-argument constructor is used.
     */
    String answerId;

    /**
     * Hides the base class's eventId inside this class, so the constructor's value is the one
     * choosePollAnswer sends.
     */
    String eventId;
    String optionId;
    String pollId;

    public ChoosePollAnswerRequest(Context context, String eventId, String pollId, String optionId)
    {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
        this.optionId = optionId;
    }

    public ChoosePollAnswerRequest(Context context, String eventId, String pollId, String optionId, String answerId)
    {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
        this.optionId = optionId;
        this.answerId = answerId;
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void choosePollAnswer()
    {
        GetEventsInterface eventsService = com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        // An existing answer id is sent along when one is set
        (com.drarevex.eventtus.android.utils.AppUtils.isNotBlank(this.answerId)
                ? eventsService.choosePollAnswer(this.eventId, this.pollId, this.optionId, this.answerId)
                : eventsService.choosePollAnswer(this.eventId, this.pollId, this.optionId))
                .enqueue(this.callback);
    }
}
