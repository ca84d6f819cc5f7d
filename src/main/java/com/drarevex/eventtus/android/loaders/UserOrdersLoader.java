/*
 * Unlike the other loaders here, extends BaseApiTask: storeResponse wraps the body in an
 * ArrayResponse and parseResponse walks that top-level array. fetchOrders, also reached through
 * load, sends the session token and asks for 20 orders, adding the offset only when it is
 * positive. Each order's values are packed into Event2 fields and its tickets into EventItem
 * entries, with the event summary kept in details.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventItem;
import com.drarevex.eventtus.android.network.ArrayResponse;
import com.drarevex.eventtus.android.network.LegacyServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.DateMinuteFormat;
import com.drarevex.eventtus.android.utils.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page of orders for the session token. Each order becomes an Event2 holding an EventItem
 * per ticket or per ticket type.
 */
public final class UserOrdersLoader extends BaseApiTask {
    public ArrayList<Event2> orders;
    /**
     * Zero with the first constructor; since only a positive offset is sent, zero and negative
     * values both fetch the first page.
     */
    int offset;

    public UserOrdersLoader(Context context) {
        super(context);
    }

    public UserOrdersLoader(Context context, int offset) {
        super(context);
        this.offset = offset;
    }

    @Override
    protected final void storeResponse(String response) {
        // parseResponse calls getJsonArray on this wrapper, so the body is expected as a top-level
        // JSON array.
        this.response = new ArrayResponse(response);
    }

    public final void fetchOrders() {
        GetEventsInterface api = LegacyServiceFactory.create(GetEventsInterface.class, this.context);
        (this.offset > 0
                ? api.GetUserOrders(this.sessionToken, this.offset, 20)
                : api.GetUserOrders(this.sessionToken, 20)).enqueue(this.callback);
    }

    @Override
    protected final void parseResponse() throws JSONException, ParseException {
        JSONArray ordersData = this.response.getJsonArray();
        // Each parse builds a new list. An empty array gives an empty list, and a JSONException
        // ends the parse with the orders added so far.
        this.orders = new ArrayList<>();
        int n = ordersData.length();
        for (int i = 0; i < n; i++) {
            JSONObject data = ordersData.getJSONObject(i);
            String id = data.getString("id");
            int amount = data.getInt("ticketsCount");
            String title = data.getString("status");
            // free holds the isPaid flag as sent, so true here means the order is paid.
            boolean free = data.getBoolean("isPaid");
            String from = data.getString("code");
            // optString leaves image empty when the order has no date.
            String image = data.optString("date");
            String orderNumber = data.getString("shortCode");
            String location = data.getString("amountFormatted");
            JSONObject eventData = data.getJSONObject("event");
            Event2 event = JsonParser.parseEventSummary(eventData);
            String stopDate = eventData.getString("endDate");
            // stopDate is parsed from the nested event's raw endDate string.
            event.stopDate = new DateMinuteFormat().parse(stopDate);
            ArrayList<EventItem> items = new ArrayList<>();
            JSONArray eventTicketData = data.getJSONArray("ticketTypeGroups");
            // Status paid or manually_approved with isPaid true lists each ticket, e.g. two groups
            // holding 3 and 2 tickets give five items. Any other case lists one item per ticket
            // type, so the same groups give two items. Status matches ignoring case.
            if (title.equalsIgnoreCase("paid") || title.equalsIgnoreCase("manually_approved")) {
                if (free) {
                    // Paid orders list each single ticket
                    int n2 = eventTicketData.length();
                    for (int j = 0; j < n2; j++) {
                        JSONObject eventTicketDetail = eventTicketData.getJSONObject(j);
                        JSONArray tickets = eventTicketDetail.getJSONArray("tickets");
                        int n3 = tickets.length();
                        String title2 = eventTicketDetail.getString("ticketTypeName");
                        String sub = eventTicketDetail.getString("ticketTypeFormattedPrice");
                        int j2 = 0;
                        while (j2 < n3) {
                            JSONObject ticketData = tickets.getJSONObject(j2);
                            int ticketId = ticketData.getInt("id");
                            String status = ticketData.getString("shortCode");
                            String image2 = ticketData.optString("code");
                            String description = ticketData.optString("attendeeName");
                            String thumbnail = ticketData.optString("attendeeEmail");
                            String url = ticketData.optString("QrImgUrl");
                            // The id comes from each ticket while the name and formatted price
                            // come from its group, so every ticket of a group shares them.
                            EventItem item = new EventItem(ticketId, title2, sub);
                            // As TicketOrderLoader stores them for TicketAdapter2 and
                            // TicketDetailsActivity: color holds the ticket short code, note the
                            // code, url the attendee email, imageUrl the attendee name and code the
                            // QR image URL.
                            item.color = status;
                            item.note = image2;
                            item.url = thumbnail;
                            item.imageUrl = description;
                            item.code = url;
                            items.add(item);
                            j2++;
                        }
                    }
                } else {
                    int n4 = eventTicketData.length();
                    for (int j3 = 0; j3 < n4; j3++) {
                        JSONObject eventTicketDetail2 = eventTicketData.getJSONObject(j3);
                        int amount2 = eventTicketDetail2.getInt("ticketTypeId");
                        String title3 = eventTicketDetail2.getString("ticketTypeName");
                        String sub2 = eventTicketDetail2.getString("ticketTypeFormattedPrice");
                        int j4 = eventTicketDetail2.getInt("noOfTickets");
                        EventItem item2 = new EventItem(amount2, title3, sub2);
                        // sortOrder carries the ticket count of the type, e.g. 3 for noOfTickets
                        // 3.
                        item2.sortOrder = j4;
                        items.add(item2);
                    }
                }
            } else {
                // Same per-type items as the unpaid branch above, built for any other status.
                for (int j5 = 0; j5 < eventTicketData.length(); j5++) {
                    JSONObject eventTicketDetail3 = eventTicketData.getJSONObject(j5);
                    int j6 = eventTicketDetail3.getInt("ticketTypeId");
                    String title4 = eventTicketDetail3.getString("ticketTypeName");
                    String sub3 = eventTicketDetail3.getString("ticketTypeFormattedPrice");
                    int j7 = eventTicketDetail3.getInt("noOfTickets");
                    EventItem ticketType = new EventItem(j6, title4, sub3);
                    ticketType.sortOrder = j7;
                    items.add(ticketType);
                }
            }
            // amount is the tickets count. description holds the status, startTime the code,
            // endTime the short code, imageUrl the date and address the formatted amount.
            Event2 newOrder = new Event2(id, amount);
            newOrder.description = title;
            newOrder.startTime = from;
            newOrder.endTime = orderNumber;
            newOrder.imageUrl = image;
            // isFree receives the isPaid value read above.
            newOrder.isFree = free;
            newOrder.address = location;
            // details holds the event summary with its stopDate already set.
            newOrder.details = event;
            newOrder.items = items;
            this.orders.add(newOrder);
        }
    }

    /**
     * Only delegates to fetchOrders.
     */
    public final void load() {
        fetchOrders();
    }
}
