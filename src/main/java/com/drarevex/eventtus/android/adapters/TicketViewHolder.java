/*
 * Caches a ticket row's name and amount views, plus the attendee views that only the paid layout
 * fills.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.TextView;

final class TicketViewHolder {
    TextView name;
    TextView amount;
    TextView attendeeName;
    TextView attendeeEmail;
}
