/*
 * Click handler for REMINDER, APPROVED and TICKET_PAID rows. It keeps the adapter and the row's
 * EventNotification, and a click calls the adapter's openEventDetails with that item.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.EventNotification;

final class EventClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final EventNotification item;

    EventClickListener(final NotificationAdapter owner, final EventNotification item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
		owner.openEventDetails(item);
    }
}
