/*
 * Click handler for one ticket row. A click builds an explicit Intent to EventOrdersActivity,
 * naming it from the package name of the owning TicketAdapter's l. It adds the order's details
 * under event_basic and a list holding just this order under orders, then starts the activity
 * without a transition override.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventOrdersActivity;
import com.drarevex.eventtus.android.models.Event2;

import java.util.ArrayList;

final class OrdersClickListener implements View.OnClickListener
{

	final TicketAdapter owner;
	final  Event2 order;
	
	OrdersClickListener( TicketAdapter ticketAdapter, Event2 order2 ) {
		this.owner = ticketAdapter;
		this.order = order2;
	}

	@Override
	public final void onClick(View arg0)
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this.owner.l.getPackageName(), (new StringBuilder()).append(this.owner.l.getPackageName()).append(".activities.").append(EventOrdersActivity.class.getSimpleName()).toString()));
        intent.putExtra(this.owner.l.getString(R.string.event_basic), order.details);
        (new StringBuilder()).append(order.details == null);
        // An ArrayList matches putExtra's Serializable overload, so the orders extra carries a
        // list of exactly one element, this row's order.
        ArrayList orders = new ArrayList();
        orders.add(this.order);
        intent.putExtra(this.owner.l.getString(R.string.orders), orders);
        this.owner.l.startActivity(intent);
    }
}
