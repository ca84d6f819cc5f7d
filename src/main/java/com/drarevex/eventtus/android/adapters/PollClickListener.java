/*
 * Click handler for POLL notification rows. It keeps the adapter and the row's UserNotification,
 * and a click calls openPoll with that item.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.UserNotification;

final class PollClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final UserNotification item;

    PollClickListener(final NotificationAdapter owner, final UserNotification not) {
        this.owner = owner;
        this.item = not;
    }

    @Override
    public final void onClick(final View view) {
		owner.openPoll(item);
    }
}
