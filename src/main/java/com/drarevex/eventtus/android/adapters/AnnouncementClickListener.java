/*
 * Click handler for an announcement row. It keeps the adapter and the EventItem2 bound to that
 * row, and a click calls the adapter's openAnnouncementDetails with that item.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.EventItem2;

final class AnnouncementClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final EventItem2 item;

    AnnouncementClickListener(final NotificationAdapter owner, final EventItem2 item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
		owner.openAnnouncementDetails(item);
    }
}
