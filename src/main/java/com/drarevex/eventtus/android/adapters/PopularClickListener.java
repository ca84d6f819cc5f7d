/*
 * Click handler for POPULAR notification rows. It keeps the adapter and the row's
 * EventNotification, and a click calls openEventDetailsIntent, which starts EventDetailsActivity.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.EventNotification;

final class PopularClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final EventNotification item;

    PopularClickListener(NotificationAdapter owner, final EventNotification item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
		owner.openEventDetailsIntent(item);
    }
}
