/*
 * Creates a poll on an event and rebuilds it locally from the reply. Callers construct it with the
 * event id and poll name, set optionNames, and optionally set description, imageUrl and
 * shareToSocial. createPoll2 then posts the JSON from buildBody to the legacy events service and
 * queues the call on this.callback. After parseResponse stores the reply as an ObjectDataResponse,
 * parseBody reads the poll and option ids from it and assembles a Poll in the poll field,
 * combining those ids with the fields this request already holds.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreatePollRequest extends BaseController
{
    public String description;
    public String imageUrl;
    /**
     * Must be set before createPoll2. buildBody iterates it with no null check, and the catch only
     * handles JSONException, so a null list throws NullPointerException out of buildBody.
     */
    public ArrayList<String> optionNames;
    private com.drarevex.eventtus.android.models.Poll poll;
    private String name;
    /**
     * Hides the base class's eventId inside this class, so the constructor argument is the id
     * createPoll2 sends.
     */
    private String eventId;
    public int shareToSocial;

    public CreatePollRequest(Context context, String eventId, String name)
    {
        super(context);
        this.eventId = eventId;
        this.name = name;
    }

    private String buildBody()
    {
        JSONObject body = new JSONObject();
        try
        {
            body.put("shareToSocial", this.shareToSocial);
            body.put("name", this.name);
            // A blank image or description is left out of the body entirely rather than sent
            // empty.
            if (com.drarevex.eventtus.android.utils.AppUtils.isNotBlank(this.imageUrl)) {
                body.put("image", this.imageUrl);
            }
            if (com.drarevex.eventtus.android.utils.AppUtils.isNotBlank(this.description)) {
                body.put("description", this.description);
            }
            // Each option becomes an object holding only a name; for example ["Yes","No"] gives
            // [{"name":"Yes"},{"name":"No"}]. The ids for these options are read back from the
            // reply in parseBody.
            JSONArray options = new JSONArray();
            for (String optionName : this.optionNames)
            {
                JSONObject option = new JSONObject();
                option.put("name", optionName);
                options.put(option);
            }
            body.put("options", options);
        }
        catch (JSONException exception) {}
        return body.toString();
    }

    @Override
    protected final void parseBody()
            throws JSONException, ParseException
    {
        JSONObject pollJson = this.response.getData().getJSONObject("poll");
        String pollId = pollJson.getString("id");
        JSONArray optionsJson = pollJson.getJSONArray("options");
        ArrayList<com.drarevex.eventtus.android.models.Option> options = new ArrayList<>();
        int count = optionsJson.length();
        // Loops until index reaches count, then builds the Poll and returns. An empty options
        // array gives a Poll with an empty option list.
        for (int index = 0;; index++)
        {
            if (index >= count)
            {
                // The Poll's time string is the device's current time at parse, formatted by
                // DateTimeFormat, not a value taken from the reply.
                Date time = Calendar.getInstance().getTime();
                this.poll = new com.drarevex.eventtus.android.models.Poll(pollId, this.name, this.description, new com.drarevex.eventtus.android.utils.DateTimeFormat().format(time), options);
                this.poll.creator = this.event;
                this.poll.question = this.imageUrl;
                return;
            }
            JSONObject optionJson = optionsJson.getJSONObject(index);
            String optionId = optionJson.getString("id");
            String optionName = optionJson.getString("name");
            // Each option is built from its id and name from the reply, with zero for both numeric
            // arguments.
            options.add(new com.drarevex.eventtus.android.models.Option(optionId, optionName, 0, 0));
        }
    }

    @Override
    protected final void parseResponse(String json)
    {
        this.response = new com.drarevex.eventtus.android.network.ObjectDataResponse(json);
    }

    public final void createPoll2()
    {
        com.drarevex.eventtus.android.network.LegacyServiceFactory.create(GetEventsInterface.class, this.context).createPoll(this.eventId, buildBody()).enqueue(this.callback);
    }
}
