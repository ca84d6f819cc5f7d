/*
 * Click handler for SESSION notification rows. It keeps the adapter and the row's
 * SessionNotification, and a click calls openSessionDetails with its session and event.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.SessionNotification;

final class SessionClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final SessionNotification item;

    SessionClickListener(final NotificationAdapter owner, final SessionNotification not) {
        this.owner = owner;
        this.item = not;
    }

    @Override
    public final void onClick(final View view) {
		owner.openSessionDetails(item);	
	}
}
