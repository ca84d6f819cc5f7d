/*
 * Applies the quantity picked in the popup: it shows the number on the row and updates the
 * adapter's selected ids and quantities. It then enables or disables every ticket by its isHidden
 * group and redraws the list.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;

final class QuantityItemClickListener implements AdapterView.OnItemClickListener
{
   final ArrayList<Integer> quantities;
   final PopupWindow popup;
   final QuantityClickListener parentListener;

   QuantityItemClickListener( QuantityClickListener listener, ArrayList<Integer> quantities, PopupWindow popup )
   {
      this.parentListener = listener;
      this.quantities = quantities;
      this.popup = popup;
   }

   @Override
   public void onItemClick( AdapterView<?> adapter, View lay, int pos, long id )
   {
      parentListener.holder.quantity.setText( "" + quantities.get( pos ) );
      popup.dismiss();
      if( quantities.get( pos ) == 0 )
      {
         if( parentListener.adapter.selectedTicketIds.contains( parentListener.ticket.id ) )
         {
            // Wrapping the id in an Integer calls remove(Object); a bare int would call
            // remove(int) and delete by index instead.
            parentListener.adapter.selectedTicketIds.remove( new Integer( parentListener.ticket.id ) );
            parentListener.adapter.selectedQuantities.remove( parentListener.ticket.id );
         }
      }
      else
      {
         if( !parentListener.adapter.selectedTicketIds.contains( parentListener.ticket.id ) )
         {
            parentListener.adapter.selectedTicketIds.add( parentListener.ticket.id );
         }
         parentListener.adapter.selectedQuantities.put( parentListener.ticket.id, quantities
                  .get( pos ) );
      }
      // A nonzero pick enables tickets whose isHidden matches the chosen one and disables all
      // others. Picking 0 re-enables every ticket only once nothing is left selected; otherwise
      // the flags stay as they were.
      for( int i = 0; i < parentListener.adapter.getCount(); i++ )
      {
         if( quantities.get( pos ) != 0 )
         {
            if( parentListener.adapter.tickets.get( i ).isHidden == parentListener.ticket.isHidden )
            {
               parentListener.adapter.tickets.get( i ).enabled = true;
            }
            else
            {

               parentListener.adapter.tickets.get( i ).enabled = false;

            }
         }
         else
         {
            if( parentListener.adapter.selectedTicketIds.size() == 0 )
               parentListener.adapter.tickets.get( i ).enabled = true;
         }
      }
      parentListener.adapter.notifyDataSetChanged();
   }
}
