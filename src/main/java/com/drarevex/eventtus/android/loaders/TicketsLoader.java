/*
 * Fetches an event's ticket types, optionally with a promo code, and turns each into an EventItem
 * carrying sale state, price, dates, order limits and any discount. storeResponse first tries to
 * wrap the body as an array reply and falls back to an object reply when that throws.
 * parseResponse reads the array from whichever was stored. After parsing, enabled records whether
 * the list has any entries, and destroy drops the listener.
 */
package com.drarevex.eventtus.android.loaders;

import android.content.Context;

import com.drarevex.eventtus.android.models.EventItem;
import com.drarevex.eventtus.android.network.ArrayResponse;
import com.drarevex.eventtus.android.network.ObjectResponse;
import com.drarevex.eventtus.android.network.ServiceFactory;
import com.drarevex.eventtus.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateTimeFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class TicketsLoader extends BaseApiTask {
    public ArrayList<EventItem> tickets;
    /**
     * True once a reply listed at least one ticket type.
     */
    public boolean enabled;

    /**
     * Only sent when not blank; the one-argument constructor leaves it null.
     */
    String promoCode;
    private String eventId;

    public TicketsLoader(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    public TicketsLoader(Context context, String eventId,String promoCode) {
        super(context);
        this.eventId = eventId;
        this.promoCode=promoCode;
    }

    @Override
    protected void storeResponse(String body) {
        // Any exception from ArrayResponse, not only a JSON one, switches to ObjectResponse.
        try {
            response = new ArrayResponse(body);
        } catch (Exception e) {
            response = new ObjectResponse(body);
        }
    }

    public void loadTickets() {
        Call call;
        GetEventsInterface service =
                ServiceFactory.create(GetEventsInterface.class, context);
        // A non-blank promo code picks the two-argument GetEventTickets overload.
        if (AppUtils.isNotBlank(promoCode)){
            call = service.GetEventTickets(eventId,promoCode);
        }else{
            call = service.GetEventTickets(eventId);

        }
        call.enqueue(callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray dataArray = response.getArray();
        tickets = new ArrayList<EventItem>();
        for (int i = 0, count = dataArray.length(); i < count; i ++) {
            JSONObject jTicket = dataArray.getJSONObject(i);
            int id = jTicket.getInt("id");
            String name = jTicket.getString("name");
            String description = jTicket.optString("description");
            String priceFormatted = jTicket.getString("price_formatted");
            boolean isEnded = jTicket.getBoolean("isEnded");
            boolean isStarted = jTicket.getBoolean("isStarted");
            // A missing isSoldOut counts as false, while isEnded and isStarted are required.
            boolean isSoldOut = (jTicket.optBoolean("isSoldOut"));
            // A ticket is on sale only when it has started, has not ended and is not sold out; for
            // example isStarted true, isEnded false and isSoldOut true gives false.
            boolean isOnSale = !isEnded && isStarted &&
                    !isSoldOut;
            int remainingTicketsQuantity=jTicket.optInt("remainingTicketsQuantity");
            // settings, its privacy and per_order objects and privacy.require_approval are
            // required; the per-order min and max default to 0 when absent.
            JSONObject jSettings = jTicket.getJSONObject("settings");
            JSONObject jPrivacy = jSettings.getJSONObject("privacy");
            boolean isApprovalRequired = jPrivacy.getBoolean
                    ("require_approval");
            JSONObject jPerOrder = jSettings.getJSONObject("per_order");
            int ticketsPerOrderMin = jPerOrder.optInt("min");
            int ticketsPerOrderMax = jPerOrder.optInt("max");
            String startsAt = jTicket.getString("starts_at");
            String endsAt = jTicket.getString("ends_at");
            DateTimeFormat format = new DateTimeFormat();
            Date startDate = format.parse(startsAt);
            Date endDate = format.parse(endsAt);
            JSONObject jPromoCode = jTicket.optJSONObject("promoCode");
            // Both stay empty strings when there is no promoCode object, and missing keys inside
            // it also give empty strings.
            String promoType = "", discountText="";
            if (jPromoCode != null) {
                promoType = jPromoCode.optString("type");
                discountText =
                        jPromoCode.optString("discountText");
            }
            EventItem ticket = new EventItem(id, name, priceFormatted, startDate, endDate, description,isOnSale);
            // Approval-required tickets are flagged through isHidden, the promo type goes into
            // currency and the discount text into tag.
            ticket.isHidden = isApprovalRequired;
            ticket.isSold = isSoldOut;
            ticket.currency = promoType;
            ticket.tag = discountText;
            ticket.count = remainingTicketsQuantity;
            // The ticket rows offer quantities from max (the order minimum) up to min (the order
            // maximum) and count (the tickets left).
            ticket.max = ticketsPerOrderMin;
            ticket.min = ticketsPerOrderMax;
            tickets.add(ticket);
        }
        // Reassigned on every parse, so a later reply with an empty list sets it back to false.
        enabled = tickets.size() > 0;
    }

    /**
     * Drops the listener, so a later reply reaches nobody.
     */
    public void destroy() {
        setListener(null);
    }
}
