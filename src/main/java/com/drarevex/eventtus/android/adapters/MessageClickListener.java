/*
 * Click handler for MESSAGE notification rows. It keeps the adapter and the row's InviteItem, and
 * a click calls openMessages with the item's message and user.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.InviteItem;

final class MessageClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final InviteItem item;

    MessageClickListener(final NotificationAdapter owner, final InviteItem not) {
        this.owner = owner;
        this.item = not;
    }

    @Override
    public final void onClick(final View view) {
		owner.openMessages(item);
    }
}
