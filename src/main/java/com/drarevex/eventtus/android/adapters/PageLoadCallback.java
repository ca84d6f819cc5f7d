/*
 * Runs when one UserOrdersLoader page request from TicketAdapter ends. Whatever the result, it
 * hides the requesting row's spinner and clears loading. On success it appends the loaded orders,
 * then either moves to the next page and refreshes the list or, on an empty page, sets hasMore to
 * false.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.UserOrdersLoader;

import java.util.ArrayList;

final class PageLoadCallback implements BooleanCallback
{

	final UserOrdersLoader loader;
	final TicketAdapter owner;
	/** The row that showed the spinner when the request started. */
	final TicketRowHolder holder;
	
	PageLoadCallback(TicketAdapter ticketAdapter, UserOrdersLoader loader2, TicketRowHolder holder) {
		this.owner = ticketAdapter;
		this.loader = loader2;
		this.holder = holder;
	}

	@Override
	public final void onResult(boolean success)
    {
        holder.progress.setVisibility(View.GONE);
        // Cleared even on failure, with page and hasMore unchanged, so binding the last row again
        // retries the same page.
        owner.loading = false;
        if (success) {
            ArrayList orders = loader.orders;
            owner.tickets.addAll(orders);
            // Example: page 2 returns 10 orders, so page becomes 3. If page 3 then returns none,
            // hasMore turns false and no further request starts.
            if (orders != null && orders.size() > 0)
            {
            	owner.page++;
            	owner.notifyDataSetChanged();
            } else
            {
            	owner.hasMore = false;
            }
            
        }
    }
}
