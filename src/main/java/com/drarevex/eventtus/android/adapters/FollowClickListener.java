/*
 * Click handler for FOLLOW notification rows. It keeps the adapter and the row's PersonItem, and a
 * click calls openUserProfile, which passes the item's user on.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.models.PersonItem;

final class FollowClickListener implements View.OnClickListener {

    final NotificationAdapter owner;
    final PersonItem item;

    FollowClickListener(final NotificationAdapter owner, final PersonItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
		owner.openUserProfile(item);
    }
}
