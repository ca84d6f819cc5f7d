/*
 * Picks between a filtered and an unfiltered GetEventTicketsStatus request from statusFilter and
 * queues it with the inherited callback. storeResponse keeps the body as an array reply, and
 * parseResponse copies each item's fields onto an Event2 twice: once under the status names and
 * once under the names other screens read. Required keys throw JSONException when missing, so one
 * bad item ends parsing of the whole list.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.network.ArrayResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Loads the ticket statuses for the given id into Event2 objects. The request carries the session
 * token.
 */
public final class TicketStatusLoader extends BaseApiTask {
    public ArrayList<Event2> ticketStatuses;

    /**
     * Holds the eventId constructor argument and is sent as the first argument of
     * GetEventTicketsStatus.
     */
    String ticketId;
    /**
     * Widened from the byte constructor argument; it stays 0 with the one-argument constructor.
     */
    int statusFilter;

    public TicketStatusLoader(Context context, String eventId) {
        super(context);
        this.ticketId = eventId;
    }

    public TicketStatusLoader(Context context, String eventId, byte statusFilter) {
        super(context);
        this.ticketId = eventId;
        this.statusFilter = statusFilter;
    }

    @Override
    protected void storeResponse(String body) {
        response = new ArrayResponse(body);
    }

    public void loadStatuses() {
        Call call;
        GetEventsInterface service =
                ServiceFactory.create(GetEventsInterface.class, context);
        // Only a positive filter is sent; 0 and negative values both use the overload without a
        // filter.
        if (statusFilter > 0) {
            call = service.GetEventTicketsStatus(ticketId, sessionToken, statusFilter);
        } else {
            call = service.GetEventTicketsStatus(ticketId, sessionToken);
        }
        call.enqueue(callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray dataArray = response.getArray();
        ticketStatuses = new ArrayList<Event2>();
        for (int i = 0, count = dataArray.length(); i < count; i ++) {
            JSONObject jTicketStatus = dataArray.getJSONObject(i);
            String id = jTicketStatus.getString("id");
            int ticketsCount = jTicketStatus.getInt("ticketsCount");
            String date = jTicketStatus.getString("date");
            String status = jTicketStatus.getString("status");
            boolean isPaid = jTicketStatus.getBoolean("isPaid");
            String code = jTicketStatus.getString("code");
            // shortCode alone is optional and becomes an empty string when absent; the other keys
            // read here are required.
            String shortCode = jTicketStatus.optString("shortCode");
            String amount = jTicketStatus.getString("amountFormatted");
            Event2 ticketStatus = new Event2(id, ticketsCount);
            ticketStatus.status = status;
            ticketStatus.code = code;
            ticketStatus.shortCode = shortCode;
            ticketStatus.date = date;
            ticketStatus.paid = isPaid;
            ticketStatus.amount = amount;
            // Also under the names UserOrdersLoader uses, which OrderAdapter and
            // EventActionsFragment read: description the status, startTime the code, endTime the
            // short code, imageUrl the date, isFree the paid flag and address the amount.
            ticketStatus.description = status;
            ticketStatus.startTime = code;
            ticketStatus.endTime = shortCode;
            ticketStatus.imageUrl = date;
            ticketStatus.isFree = isPaid;
            ticketStatus.address = amount;
            ticketStatuses.add(ticketStatus);
        }
    }

}
