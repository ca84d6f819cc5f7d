/*
 * Loads the summary of one ticket order and turns it into a list of EventItem rows.
 * fetchOrderSummary queues the request for the event and order ids. storeResponse wraps the reply
 * as an object response, and parseResponse reads that object. The shape of the rows depends on the
 * order's state: a settled, paid order yields one row per issued ticket, and any other order
 * yields one row per ticket type with its count.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.EventItem;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TicketOrderLoader extends BaseApiTask {
    String eventId;
    String orderId;

    /**
     * Rebuilt as a new list on every parse. It is left partly filled if an entry throws midway.
     */
    public ArrayList<EventItem> ticketTypes;

    public TicketOrderLoader(Context context, String eventId, String orderId) {
        super(context);
        this.eventId = eventId;
        this.orderId = orderId;
    }

    @Override
    protected void storeResponse(String responseString) {
        response = new ObjectResponse(responseString);
    }

    public void fetchOrderSummary() {
        GetEventsInterface apiService = LegacyServiceFactory.create(GetEventsInterface.class, context);
        apiService.GetEventOrderSummary(eventId, orderId).enqueue(callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject object = response.getObject();

        ticketTypes = new ArrayList<>();

        // ticketTypeGroups, status and isPaid are all required and are read before either branch,
        // so a missing one throws before any row is added.
        JSONArray ticketTypeGroups = object.getJSONArray("ticketTypeGroups");

        String status = object.getString("status");
        boolean isPaid = object.getBoolean("isPaid");
        // paid orders list every single ticket, other orders list ticket types with their counts
        if ((status.equalsIgnoreCase("paid") || status.equalsIgnoreCase("manually_approved")) && isPaid) {
            for (int i = 0; i < ticketTypeGroups.length(); i++) {
                JSONObject group = ticketTypeGroups.getJSONObject(i);
                JSONArray tickets = group.getJSONArray("tickets");
                String ticketTypeName = group.getString("ticketTypeName");
                String ticketTypeFormattedPrice = group.getString("ticketTypeFormattedPrice");
                for (int j = 0; j < tickets.length(); j++) {
                    JSONObject ticket = tickets.getJSONObject(j);
                    // Within a ticket only id and shortCode are required. The other fields are
                    // read with optString and do not throw when absent.
                    int ticketId = ticket.getInt("id");
                    String shortCode = ticket.getString("shortCode");
                    String code = ticket.optString("code");
                    String email = ticket.optString("attendeeEmail");
                    String name = ticket.optString("attendeeName");
                    String qrImgUrl = ticket.optString("QrImgUrl");
                    // Every ticket row carries its group's type name and formatted price, so a
                    // group with three tickets gives three rows with the same name and price.
                    EventItem eventItem = new EventItem(ticketId, ticketTypeName, ticketTypeFormattedPrice);
                    eventItem.color = shortCode;
                    eventItem.note = code;
                    eventItem.url = email;
                    eventItem.imageUrl = name;
                    eventItem.code = qrImgUrl;
                    ticketTypes.add(eventItem);
                }
            }
        } else {
            for (int i = 0; i < ticketTypeGroups.length(); i++) {
                JSONObject group = ticketTypeGroups.getJSONObject(i);
                int ticketTypeId = group.getInt("ticketTypeId");
                String ticketTypeName = group.getString("ticketTypeName");
                String ticketTypeFormattedPrice = group.getString("ticketTypeFormattedPrice");
                int count = group.getInt("noOfTickets");

                EventItem eventItem = new EventItem(ticketTypeId, ticketTypeName, ticketTypeFormattedPrice);
                // The noOfTickets value is carried in sortOrder. For example, a group with
                // noOfTickets 2 gives one row with sortOrder 2.
                eventItem.sortOrder = count;
                ticketTypes.add(eventItem);
            }
        }
    }
}
