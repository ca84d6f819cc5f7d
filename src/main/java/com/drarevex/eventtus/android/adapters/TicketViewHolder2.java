/*
 * Holds a ticket row's child views, looked up once and reused by TicketAdapter3 and
 * QuantityClickListener.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.LinearLayout;
import android.widget.TextView;

final class TicketViewHolder2
{
   TextView title, price, description, date, flag, quantity,quantityIcon;
   LinearLayout quantityLayout;
}
