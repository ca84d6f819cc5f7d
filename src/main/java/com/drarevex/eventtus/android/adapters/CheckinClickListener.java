/*
 * Click handler for CHECKIN notification rows. It keeps the adapter and the row's
 * EventNotification, and a click calls openEventDetailsSimple, which starts EventDetailsActivity
 * with the item's event.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.EventNotification;

final class CheckinClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final EventNotification item;

    CheckinClickListener(final NotificationAdapter owner, final EventNotification item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
		owner.openEventDetailsSimple(item);
    }
}
