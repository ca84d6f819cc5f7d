/*
 * Opens a drop-down list of ticket quantities below a ticket row's quantity box. Picking an entry
 * is handled by QuantityItemClickListener, which reaches the ticket, the row holder and the
 * adapter's selection state through this listener.
 */
package com.drarevex.eventtus.android.adapters;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.EventItem;

import java.util.ArrayList;

final class QuantityClickListener implements View.OnClickListener
{
   final EventItem ticket;
   final TicketViewHolder2 holder;
   final TicketAdapter3 adapter;

   QuantityClickListener( TicketAdapter3 adapter, EventItem ticket, TicketViewHolder2 holder )
   {
      this.adapter = adapter;
      this.ticket = ticket;
      this.holder = holder;
   }

   @Override
   public void onClick( View v )
   {
      ArrayList<Integer> quantities = new ArrayList<Integer>();
      // The upper limit is ticket.count, lowered to ticket.min when that is positive and smaller.
      // Count 10 and min 4 with max 1 give the choices 0, 1, 2, 3, 4; if ticket.max exceeds the
      // limit, only 0 is offered.
      int max = ticket.count;
      if( ticket.min > 0 && ticket.min < ticket.count )
         max = ticket.min;
      // Choices are 0, then every quantity from ticket.max up to the limit
      quantities.add( 0 );
      for( int i = ticket.max; i <= max; i++ )
      {
         quantities.add( i );
      }
      QuantityAdapter qunatityAdapter = new QuantityAdapter( adapter.getContext(), quantities );
      View contentView = adapter.inflater.inflate( R.layout.tickets_quantity_listview, null, false );
      ListView list = (ListView) contentView.findViewById( R.id.list );
      list.setAdapter( qunatityAdapter );
      final PopupWindow popup = new PopupWindow( adapter.getContext() );
      popup.setContentView( contentView );
      popup.setWidth( adapter.getContext().getResources().getDimensionPixelOffset( R.dimen.width_70 ) );
      popup.setHeight( LinearLayout.LayoutParams.WRAP_CONTENT );
      // A focusable popup with a background drawable takes input and closes when the user touches
      // outside it.
      popup.setFocusable( true );
      popup.setBackgroundDrawable( new ColorDrawable( android.graphics.Color.TRANSPARENT ) );
      list.setOnItemClickListener( new QuantityItemClickListener( this, quantities,
               popup ) );
      popup.showAsDropDown( holder.quantityLayout );

   }
}
