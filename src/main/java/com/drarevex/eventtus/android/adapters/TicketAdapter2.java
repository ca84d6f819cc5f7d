/*
 * Lists order items in one of two row layouts, chosen for the whole list by hasPaidTickets. Paid
 * rows show an attendee name and email plus a link that opens the ticket details screen, and the
 * other rows show a quantity line. getItemViewType returns the same type for every position, so a
 * recycled view always has the holder fields its layout needs.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.TicketDetailsActivity;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.EventItem;

import java.util.ArrayList;

public final class TicketAdapter2
        extends ArrayAdapter<EventItem> {
    ArrayList<EventItem> tickets;
    boolean hasPaidTickets;
    Event2 eventInfo;
    private LayoutInflater inflater;

    public TicketAdapter2(Context context, ArrayList<EventItem> cities, boolean hasPaidTickets, Event2 eventInfo) {
        super(context, 0, cities);
        tickets = cities;
        this.eventInfo = eventInfo;
        this.hasPaidTickets = hasPaidTickets;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Type 0 means paid tickets and type 1 unpaid; getViewTypeCount reports 2 so the list
        // keeps recycled views of the two layouts apart.
        int type = getItemViewType(position);

        v = convertView;
        TicketViewHolder holder;
        if (v == null) {

            holder = new TicketViewHolder();
            // Only the paid layout has attendee views, so attendeeName and attendeeEmail stay null
            // in holders built for type 1.
            if (type == 0) {
                v = inflater.inflate(R.layout.order_paid_ticket_item, null);
                holder.attendeeEmail = (TextView) v.findViewById(R.id.att_email);
                holder.attendeeName = (TextView) v.findViewById(R.id.att_name);
            } else {
                v = inflater.inflate(R.layout.order_ticket_item, null);
            }
            holder.amount = (TextView) v.findViewById(R.id.amount);
            holder.name = (TextView) v.findViewById(R.id.name);

            v.setTag(holder);
        } else {
            holder = (TicketViewHolder) v.getTag();
        }

        final EventItem ticket = tickets.get(position);

        holder.name.setText(ticket.title);

        if (type == 1) {
            // Joins sortOrder and subtitle with " X ", so 2 and "50" become "2 X 50". The listener
            // is cleared because the amount view has no click action in this layout.
            holder.amount.setText(ticket.sortOrder + " X " + ticket.subtitle);
            holder.amount.setOnClickListener(null);

        } else {
            // In paid rows the item's imageUrl field fills the attendee name and its url field
            // fills the attendee email.
            holder.attendeeName.setText(ticket.imageUrl);
            holder.attendeeEmail.setText(ticket.url);
            holder.amount.setText(this.getContext().getResources().getString(R.string.view_ticket));
            holder.amount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The details activity is addressed by the package name plus ".activities."
                    // plus its simple name, and it receives the event and the tapped item as
                    // extras.
                    ComponentName comp = new ComponentName(getContext().getPackageName(), getContext().getPackageName() + ".activities." +
                            TicketDetailsActivity.class.getSimpleName());
                    intent.setComponent(comp);
                    intent.putExtra(getContext().getString(R.string.event_basic), eventInfo);
                    intent.putExtra(getContext().getString(R.string.const_ticket), ticket);
                    getContext().startActivity(intent);

                }
            });

        }


        return v;
    }

    @Override
    public int getItemViewType(int position) {
        return (hasPaidTickets == true ? 0 : 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


}
