/*
 * Lists ticket orders for one event, each Event2 item standing for an order, with an optional
 * trailing row that opens the tickets screen to place a new order. Each order row shows two codes,
 * a status line chosen from the order's description, its free flag and whether the event has
 * ended, plus a ticket summary built by TicketAdapter2. When the new-order row is shown, summaries
 * start collapsed and are fetched on demand with TicketOrderLoader, with the result cached on the
 * order. Otherwise they are always expanded from items already on the order. Two view types keep
 * the two layouts from being recycled into each other.
 */
package com.drarevex.eventtus.android.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.PayOrderWebviewActivity;
import com.drarevex.eventtus.android.activities.TicketsActivity;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.TicketOrderLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.network.ServerSetting;
import com.drarevex.eventtus.android.widget.LinearListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class OrderAdapter extends ArrayAdapter<Event2>{
    
    /**
     * Font Awesome face used for the status icon glyphs.
     */
    Typeface iconTypeface;
    ArrayList<Event2> orders;
    private LayoutInflater inflater;
    /**
     * Decides both whether the extra new-order row exists and whether summaries are collapsible
     * and lazily loaded.
     */
    boolean showNewOrder;
    Activity activity;
    Event2 event;
    Resources resources;
    /**
     * Computed once in the constructor, so a list left open does not change state when the cutoff
     * passes.
     */
    boolean expired;
    /**
     * Set by the caller; selects request code 3 instead of 1 when starting the payment screen.
     */
    public boolean openedFromTickets;
        
    public OrderAdapter(Activity _activity, ArrayList<Event2> _orders, Event2 _event, boolean _showNewOrder){
        super(_activity, 0, _orders);
        
        orders = _orders;
        event = _event;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // The event counts as expired two hours after its stop date
        cal = Calendar.getInstance();
        // Example: a stop date of 18:00 gives a cutoff of 20:00, and expired is true only after
        // that; event.stopDate must be non-null.
        cal.setTime(event.stopDate);
        cal.add(Calendar.HOUR, 2);
        expired = new Date().after(cal.getTime());
        showNewOrder = _showNewOrder;
        activity = _activity;
        resources = activity.getResources();
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final OrderViewHolder viewHolder;
        // Type 0 is the trailing new-order row and type 1 an order row; with getViewTypeCount
        // returning 2, a recycled convertView always has the layout of its own type.
        int itemViewType = getItemViewType(position);
        if(convertView == null){
            
            viewHolder = new OrderViewHolder();
            
            if(itemViewType == 0){
                
                convertView = inflater.inflate(R.layout.event_order_last_item,
                        null);
                viewHolder.newOrderView = (TextView)convertView.findViewById(R.id.new_order);
            }else{
                
                convertView = inflater.inflate(R.layout.event_order_item,
                        null);
                viewHolder.statusText = (TextView)convertView.findViewById(R.id.status);
                viewHolder.codeView = (TextView)convertView.findViewById(R.id.code);
                viewHolder.payNowButton = (Button)convertView.findViewById(R.id.pay_now);
                viewHolder.shortCodeView = (TextView)convertView.findViewById(R.id.short_code);
                viewHolder.statusIconView = (TextView)convertView.findViewById(R.id.status_icon);
                viewHolder.toggleView = (TextView)convertView.findViewById(R.id.toggle);
                viewHolder.totalAmountView = (TextView)convertView.findViewById(R.id.total_amount);
                viewHolder.summaryList = (LinearListView)convertView.findViewById(R.id.summary_list);
                viewHolder.summaryLayout = (FrameLayout)convertView.findViewById(R.id.summary_layout);
                viewHolder.loaderView = (ProgressBar)convertView.findViewById(R.id.loader);
                // The spinner is tinted with main_color: from API 19 a LightingColorFilter whose
                // multiplier zeroes the colour channels and then adds main_color, below that a
                // MULTIPLY blend.
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    viewHolder.loaderView.getIndeterminateDrawable().setColorFilter(
                            new LightingColorFilter(0xFF000000, resources.getColor(R.color.main_color)));
                } else {
                    
                    viewHolder.loaderView.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
                }
                viewHolder.totalSeparator = (View)convertView.findViewById(R.id.total_sep);
            }
                       
            convertView.setTag(viewHolder);
        }else {
            
            viewHolder = (OrderViewHolder)convertView.getTag();
        }
        
        if(itemViewType == 0){
            
            // The label is underlined through HTML and prefixed with a space.
            viewHolder.newOrderView.setText(TextUtils.concat(" ", Html.fromHtml("<u>"+activity.getString(R.string.place_new_order)+"</u>")));
            viewHolder.newOrderView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(
                            activity.getPackageName(), activity.getPackageName()
                                    + ".activities."+TicketsActivity.class.getSimpleName()));
                    intent.putExtra(activity.getString(R.string.event_basic), event);
                    intent.putExtra("hasOrders", true);
                    // Started for a result with request code 1 and a hasOrders flag set to true.
                    activity.startActivityForResult(intent, 1);
                }
            });
        }else{
            
                       
            // Order rows occupy positions 0 to orders.size()-1, and the new-order row, when
            // present, is the extra last position. Example: 3 orders with showNewOrder give a
            // count of 4, and position 3 takes the other branch.
            final Event2 order = orders.get(position);
            // The order's startTime and endTime fields supply the code and the short code.
            viewHolder.codeView.setText(order.startTime);            
            viewHolder.shortCodeView.setText(order.endTime);
            // Without the new-order row the summary is always expanded and built from the items
            // already on the order, with no loader.
            if(!showNewOrder){
                
                viewHolder.summaryLayout.setVisibility(View.VISIBLE);
                viewHolder.toggleView.setVisibility(View.GONE);
                // The TicketAdapter2 flag is true only for a free order whose description is paid
                // or manually_approved, ignoring case; the same expression is repeated in both
                // expand paths below.
                TicketAdapter2 ticketsAdapter = new TicketAdapter2(
                        getContext(), order.items,
                        order.isFree && (order.description.equalsIgnoreCase("paid") 
                        || order.description.equalsIgnoreCase("manually_approved")),
                        event);
                viewHolder.summaryList.setAdapter(ticketsAdapter);
                viewHolder.totalSeparator.setVisibility(View.VISIBLE);
                // Paid orders show the total string followed by the order's address field; free
                // orders hide the total.
                if(!order.isFree){
                
                    viewHolder.totalAmountView.setVisibility(View.VISIBLE);
                    viewHolder.totalAmountView.setText(activity.getString(R.string.total)
                            + order.address);
                }else{
                
                    viewHolder.totalAmountView.setVisibility(View.GONE);
                }
            }else{
                     
             // Each bind resets the row to the collapsed state, since a recycled row may have been
             // left expanded for another order.
             viewHolder.toggleView.setVisibility(View.VISIBLE);
             viewHolder.toggleView.setText(activity.getString(R.string.view_details));
             viewHolder.summaryLayout.setVisibility(View.GONE);
             viewHolder.loaderView.setVisibility(View.GONE);
             // The tag records which order this row currently shows; the async callback below
             // compares it by identity to tell whether the row was rebound in the meantime.
             viewHolder.summaryLayout.setTag(order);
             viewHolder.toggleView.setOnClickListener(new View.OnClickListener() {
                
                 @Override
                 public void onClick(View v) {
                    
                    if(viewHolder.summaryLayout.getVisibility() == View.GONE){
                        
                        viewHolder.summaryLayout.setVisibility(View.VISIBLE);
                        viewHolder.toggleView.setText(R.string.hide_details);
                        
                        // If items are not loaded yet, show the spinner and fetch the summary by
                        // event name and order name; items already loaded are reused on later
                        // expands without another fetch.
                        if(order.items == null){
                            
                            viewHolder.loaderView.setVisibility(View.VISIBLE);
                            final TicketOrderLoader loader = new TicketOrderLoader(
                                    getContext(), event.name,
                                    order.name);
                            loader.setListener(new BooleanCallback() {
                                
                                @Override
                                public void onResult(boolean success) {
                                    // Only a successful fetch updates anything; otherwise the row
                                    // is left as it is.
                                    if(success){
                                        
                                        // Items are cached on the order before the rebinding
                                        // check, so even if this row now shows another order, the
                                        // next expand of this one skips the fetch.
                                        order.items = loader.ticketTypes;
                                        if(viewHolder.summaryLayout.getTag() != order){
                                            return;
                                        }
                                        viewHolder.loaderView.setVisibility(View.GONE);
                                        TicketAdapter2 ticketsAdapter = new TicketAdapter2(
                                                getContext(), order.items,
                                                order.isFree && (order.description.equalsIgnoreCase("paid") 
                                        || order.description.equalsIgnoreCase("manually_approved")),
                                                event);
                                        viewHolder.summaryList.setAdapter(ticketsAdapter);
                                        
                                        viewHolder.totalSeparator.setVisibility(View.VISIBLE);
                                        if(!order.isFree){
                                        
                                            viewHolder.totalAmountView.setVisibility(View.VISIBLE);
                                            viewHolder.totalAmountView.setText(activity.getString(R.string.total)
                                                    + order.address);
                                        }else{
                                        
                                            viewHolder.totalAmountView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                            loader.fetchOrderSummary();
                        }else{
                            
                            TicketAdapter2 ticketsAdapter = new TicketAdapter2(
                                    getContext(), order.items,
                                    order.isFree && (order.description.equalsIgnoreCase("paid") 
                                    || order.description.equalsIgnoreCase("manually_approved")),
                                    event);
                            viewHolder.summaryList.setAdapter(ticketsAdapter);
                            
                            viewHolder.totalSeparator.setVisibility(View.VISIBLE);
                            if(!order.isFree){
                            
                                viewHolder.totalAmountView.setVisibility(View.VISIBLE);
                                viewHolder.totalAmountView.setText(activity.getString(R.string.total)
                                        + order.address);
                            }else{
                            
                                viewHolder.totalAmountView.setVisibility(View.GONE);
                            }
                        }
                    }else{
                        
                        // Collapsing only hides the summary; loaded items stay on the order.
                        viewHolder.toggleView.setText(activity.getString(R.string.view_details));
                        viewHolder.summaryLayout.setVisibility(View.GONE);
                    }
                }
            });
            
            }
            
            // Status order: awaiting_approval first, then free, then not expired, else expired.
            // Each branch sets the icon and pay-button visibility, and the status text is made
            // visible here because the expired branch hides it, so a recycled row never keeps the
            // previous order's status.
            viewHolder.statusText.setVisibility(View.VISIBLE);
            // description is dereferenced here, so it must be non-null for every order row.
            if(order.description.equalsIgnoreCase("awaiting_approval")){
                
                viewHolder.statusIconView.setVisibility(View.VISIBLE);
                // The order's imageUrl value is shown in bold ahead of the status string.
                viewHolder.statusText.setText(
                        Html.fromHtml("<b>" + order.imageUrl + "</b>"
                                + activity
                                        .getString(R.string.prending_approval)));
                viewHolder.statusIconView.setTextColor(resources.getColor(
                        R.color.orange));
                viewHolder.statusIconView.setText(resources.getString(R.string.icon_warning_sign));
                // The icon is fully restyled on each bind: no background, right gravity, disabled,
                // no padding, size from font_15 in pixels, and the icon typeface.
                viewHolder.statusIconView.setBackgroundResource(0);
                viewHolder.statusIconView.setGravity(Gravity.RIGHT);
                viewHolder.statusIconView.setEnabled(false);
                viewHolder.statusIconView.setPadding(0, 0, 0, 0);
                viewHolder.statusIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.font_15));
                viewHolder.statusIconView.setTypeface(iconTypeface);
                viewHolder.payNowButton.setVisibility(View.GONE);
            }else if(order.isFree){
                
                // A free order counts as settled regardless of expiry, so it gets no pay button.
                viewHolder.payNowButton.setVisibility(View.GONE);
                viewHolder.statusIconView.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(
                        Html.fromHtml("<b>" + order.imageUrl + "</b>"
                                + activity
                                        .getString(R.string.successfully_paid)));
                viewHolder.statusIconView.setTextColor(resources.getColor(
                        R.color.main_color));
                viewHolder.statusIconView.setPadding(0, 0, 0, 0);
                viewHolder.statusIconView.setText(resources.getString(R.string.icon_ok_sign));
                viewHolder.statusIconView.setBackgroundResource(0);
                viewHolder.statusIconView.setGravity(Gravity.RIGHT);
                viewHolder.statusIconView.setEnabled(false);
                viewHolder.statusIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimension(R.dimen.font_15));
                viewHolder.statusIconView.setTypeface(iconTypeface);
            }else if(!expired){
                
                // An order that is neither awaiting approval nor free, for an event still within
                // its cutoff, gets a pay button and no icon.
                viewHolder.statusIconView.setVisibility(View.GONE);
                viewHolder.payNowButton.setVisibility(View.VISIBLE);
                viewHolder.statusText.setText(Html.fromHtml("<b>" + order.imageUrl + "</b>"
                        + activity.getString(R.string.approved)));
                viewHolder.payNowButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        
                        try {
                            
                            // The confirmation URL is built from the event's name and the order's
                            // name and passed through ServerSetting.url before being handed to the
                            // payment web view.
                            String url = ServerSetting.url("https://www.tickets.example/event/"
                                    + event.name + "/ticket-order/"
                                    + order.name + "/confirmation");
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(
                                    activity.getPackageName(),
                                    activity.getPackageName()
                                            + ".activities."
                                            + PayOrderWebviewActivity.class
                                                    .getSimpleName()));
                            intent.putExtra("linkUrl", url);
                            intent.putExtra(resources.getString(R.string.event_id), event.name);
                            // Request code 3 when openedFromTickets is set, 1 otherwise.
                            if(openedFromTickets){
                            activity.startActivityForResult(intent, 3);
                            }else{
                            activity.startActivityForResult(intent, 1);
                            }
                            
                        } catch (Exception e) {
                            // Any exception from building the URL or starting the activity is
                            // printed, and the click has no other effect.
                            e.printStackTrace();
                        }
                        
                    }
                });
            }else{
                
                // Past the cutoff, an unpaid order shows no status, icon or pay button.
                viewHolder.payNowButton.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.statusIconView.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }
    
    @Override
    public int getCount(){
        // One extra position for the new-order row when showNewOrder is set.
        return showNewOrder ? orders.size()+1 : orders.size();
    }
    @Override
    public int getViewTypeCount() {
        // Two layouts, matching the two values getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position){
        // Only the last position is type 0, and only when showNewOrder is set; every other
        // position is an order row.
        return (position == getCount() -1 && showNewOrder) ? 0 : 1;
    }

}
