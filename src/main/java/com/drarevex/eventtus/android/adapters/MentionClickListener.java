/*
 * Click handler for MENTION notification rows. It keeps the adapter and the row's EventItem2, and
 * a click calls openPostDetails, which passes its event and organizer on.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.EventItem2;

final class MentionClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final EventItem2 item;

    MentionClickListener(final NotificationAdapter owner, final EventItem2 not) {
        this.owner = owner;
        this.item = not;
    }

    @Override
    public final void onClick(final View view) {
		owner.openPostDetails(item);
			}
}
