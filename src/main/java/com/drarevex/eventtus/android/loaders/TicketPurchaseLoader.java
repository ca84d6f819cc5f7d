/*
 * Places a ticket order for one event and keeps the order id from the reply. submitOrder builds a
 * JSON body from the ticket quantities and the optional promo code, then queues it with the
 * inherited callback. storeResponse wraps the reply, and parseResponse reads its id into orderId.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.network.ObjectResponse;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TicketPurchaseLoader extends BaseApiTask {
    String eventId;
    /**
     * Maps a ticket type id to a quantity. Each entry becomes one element of the tickets array.
     */
    HashMap<Integer, Integer> ticketQuantities;
    public String orderId;
    /**
     * Set only by the four-argument constructor, and sent only when isNotBlank accepts it.
     */
    String promoCode;

    public TicketPurchaseLoader(Context context, String eventId, HashMap<Integer, Integer> ticketQuantities) {
        super(context);
        this.eventId = eventId;
        this.ticketQuantities = ticketQuantities;
    }

    public TicketPurchaseLoader(Context context, String eventId, HashMap<Integer, Integer> ticketQuantities, String promoCode) {
        super(context);
        this.eventId = eventId;
        this.ticketQuantities = ticketQuantities;
        this.promoCode = promoCode;
    }

    @Override
    protected void storeResponse(String responseString) {
        response = new ObjectResponse(responseString);
    }

    public void submitOrder() {
        GetEventsInterface apiService = LegacyServiceFactory.create(GetEventsInterface.class, context);
        String requestBody = buildRequestBody();

        apiService.GetEventTicketsOrderId(eventId, requestBody).enqueue(callback);
    }

    private String buildRequestBody() {
        JSONObject object = new JSONObject();
        JSONArray ticketsArray = new JSONArray();
        try {
            // HashMap iteration order is unspecified, so the tickets array may come out in any
            // order. For example, {5=2, 9=1} gives
            // {"tickets":[{"ticketTypeId":5,"noOfTickets":2},{"ticketTypeId":9,"noOfTickets":1}]}
            // with the two elements in either order.
            for (Map.Entry<Integer, Integer> item : ticketQuantities.entrySet()) {
                Integer ticketTypeId = item.getKey();
                Integer quantity = item.getValue();
                JSONObject ticket = new JSONObject();
                ticket.put("ticketTypeId", ticketTypeId);
                ticket.put("noOfTickets", quantity);
                ticketsArray.put(ticket);
            }
            object.put("tickets", ticketsArray);
            if (AppUtils.isNotBlank(promoCode)) {
                object.put("promocode",promoCode);
            }
        } catch (JSONException e) {
            //do nothing
        }

        return object.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject object = response.getObject();
        // id is required. If it is absent, getString throws and orderId keeps its earlier value.
        orderId = object.getString("id");
    }
}
