/*
 * Lists an event's tickets. Each row shows the ticket's state (sold out, not yet started, ended,
 * or on sale with the time left), its price and description, and a quantity box. Selection lives
 * in selectedTicketIds and selectedQuantities. QuantityClickListener and QuantityItemClickListener
 * change those collections and each ticket's enabled flag, then call notifyDataSetChanged, and
 * getView redraws the rows from that state. With a single ticket, getView preselects it itself.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.EventItem;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateUtil;
import com.drarevex.eventtus.android.utils.EventDateTimeFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public final class TicketAdapter3 extends ArrayAdapter<EventItem>
{
   /**
    * The same list given to ArrayAdapter; QuantityItemClickListener changes the enabled flags of
    * its items directly.
    */
   ArrayList<EventItem>          tickets;
   LayoutInflater                inflater;
   /**
    * Ids of tickets with a nonzero quantity, in the order first picked; each id appears once and
    * has a matching key in selectedQuantities.
    */
   public ArrayList<Integer>     selectedTicketIds;
   public HashMap<Integer, Integer> selectedQuantities;

   int                           mStateCounter = 0;
   Typeface                      iconTypeface;
   private SimpleDateFormat      dateFormat;
   private int                   mainTextColor;
   private int                   darkGrayColor;
   private int                   disabledColor;

   /**
    * Colours, the icon typeface and the date format are loaded once here, so getView does not
    * reload them for each row.
    */
   public TicketAdapter3( Context context, ArrayList<EventItem> tickets )
   {
      super( context, 0, tickets );
      this.tickets = tickets;
      inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
      this.iconTypeface = Typeface.createFromAsset( this.getContext().getAssets(), "fontawesome-webfont.ttf" );
      dateFormat = new EventDateTimeFormat();
      mainTextColor = this.getContext().getResources().getColor( R.color.main_txt_color );
      darkGrayColor = this.getContext().getResources().getColor( R.color.dark_gray );
      disabledColor = this.getContext().getResources().getColor( R.color.gray_disabled );
      selectedTicketIds = new ArrayList<Integer>();
      selectedQuantities = new HashMap<Integer, Integer>();
   }

   @Override
   public View getView( final int position, View convertView, ViewGroup parent )
   {
      TicketViewHolder2 holder;

      if( convertView == null )
      {
         holder = new TicketViewHolder2();
         convertView = inflater.inflate( R.layout.ticket_list_item, null );
         holder.title = (TextView) convertView.findViewById( R.id.ticket_name );
         holder.date = (TextView) convertView.findViewById( R.id.ticket_date );
         holder.description = (TextView) convertView.findViewById( R.id.ticket_description );
         holder.price = (TextView) convertView.findViewById( R.id.ticket_price );
         holder.flag = (TextView) convertView.findViewById( R.id.ticket_flag );
         holder.quantity = (TextView) convertView.findViewById( R.id.quantity );
         holder.quantityIcon = (TextView) convertView.findViewById( R.id.quantity_icon );
         holder.quantityLayout = (LinearLayout) convertView.findViewById( R.id.quantity_layout );
         holder.quantityIcon.setTypeface( iconTypeface );
         convertView.setTag( holder );
      }
      else
      {
         holder = (TicketViewHolder2) convertView.getTag();
      }

      final EventItem ticket = tickets.get( position );
      // The branches are checked in this order, so a sold-out ticket shows as sold out even before
      // its start or after its end; only the last branch shows the quantity box.
      if( ticket.isSold )
      {
         holder.flag.setText( this.getContext().getResources().getString( R.string.sold_out ) );
         holder.flag.setBackgroundResource( R.drawable.ticket_soldout_bk );
         holder.flag.setTextColor( Color.parseColor( "#ffffff" ) );
         holder.flag.setVisibility( View.VISIBLE );
         holder.date.setVisibility( View.GONE );
         holder.quantityLayout.setVisibility( View.GONE );
      }
      else if( DateUtil.isAfterNow( ticket.startDate ) )
      {
         holder.flag.setVisibility( View.VISIBLE );
         holder.date.setVisibility( View.VISIBLE );
         holder.flag.setText( this.getContext().getResources().getString( R.string.not_started ) );
         holder.flag.setTextColor( Color.parseColor( "#cecece" ) );
         holder.flag.setBackgroundResource( R.drawable.bg_ended );
         holder.date.setText( this.getContext().getResources().getString( R.string.starts ) + ": "
                              + dateFormat.format( ticket.startDate ) );
         holder.date.setBackgroundResource( R.color.white );
         holder.quantityLayout.setVisibility( View.GONE );
      }
      else if( DateUtil.isBeforeNow( ticket.endDate ) )
      {
         holder.date.setVisibility( View.GONE );
         holder.flag.setVisibility( View.VISIBLE );
         holder.flag.setText( this.getContext().getResources().getString( R.string.ended ) );
         holder.flag.setTextColor( Color.parseColor( "#f2f2f2" ) );
         holder.flag.setBackgroundResource( R.drawable.ticket_ended_bk );
         holder.quantityLayout.setVisibility( View.GONE );
      }
      else
      {
         holder.flag.setVisibility( View.GONE );
         holder.date.setVisibility( View.VISIBLE );
         holder.date.setBackgroundResource( R.color.white );
         holder.quantityLayout.setVisibility( View.VISIBLE );
         // Time left in milliseconds, split into whole days, then the hours and minutes of the
         // remainder. With 27 h 30 min left, diffDays is 1 and the end date is shown; with 3 h 25
         // min left, diffDays is 0 and 3 and 25 are shown in orange with the hour and minute
         // strings.
         long diff = ticket.endDate.getTime() - Calendar.getInstance().getTime().getTime();
         // 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, and the division happens in
         // long because diff is long.
         long diffDays = diff / ( 24 * 60 * 60 * 1000 );
         diff = diff % ( 24 * 60 * 60 * 1000 );
         long diffHours = diff / ( 60 * 60 * 1000 );
         diff = diff % ( 60 * 60 * 1000 );
         long diffMinutes = diff / ( 60 * 1000 );
         if( diffDays == 0 )
         {
            holder.date.setText( Html.fromHtml( getContext().getString( R.string.remaining_time ) + " <font color='#e35837'>" + diffHours
                                 + getContext().getString( R.string.hour ) + diffMinutes + getContext().getString( R.string.minute )
                                 + "</font>" ) );
         }
         else
         {
            holder.date.setText( getContext().getString( R.string.end ) + dateFormat.format( ticket.endDate ) );
            holder.date.setTextColor( darkGrayColor );
         }
      }
      // With exactly one ticket in the list, it is preselected at ticket.max once, while the view's
      // text is empty, and recorded in the selection. With several tickets, the quantity shown is
      // taken from selectedQuantities on every bind.
      if( getCount() == 1 )
      {
         // The contains check keeps repeated binds from adding the id twice.
         if( holder.quantity.getText().equals( "" ) && ticket.isActive && tickets.get( position ).enabled )
         {
            holder.quantity.setText( "" + ticket.max );
            if( !selectedTicketIds.contains( ticket.id ) )
            {
               selectedTicketIds.add( ticket.id );
               selectedQuantities.put( ticket.id, ticket.max );
            }
         }
      }
      else
      {
         // Every row's text is set from the map, so a recycled row never keeps another ticket's
         // number; tickets without an entry show 0.
         holder.quantity.setText( selectedQuantities.containsKey( ticket.id ) ? "" + selectedQuantities.get( ticket.id ) : "0" );
      }
      if( !AppUtils.isBlank( ticket.category ) )
      {
         holder.description.setVisibility( View.VISIBLE );
         holder.description.setText( AppUtils.fromHtml( ticket.category ) );
         // Category text with anchor markup gets LinkMovementMethod so its anchors respond to
         // taps; otherwise Linkify turns bare web addresses into links.
         if( ticket.category.contains( "<a href=" ) && ticket.category.contains( "</a>" ) )
            holder.description.setMovementMethod( LinkMovementMethod.getInstance() );
         else
            Linkify.addLinks( holder.description, Linkify.WEB_URLS );
      }
      else
         holder.description.setVisibility( View.GONE );
      holder.price.setText( ticket.subtitle );
      // QuantityItemClickListener clears enabled for tickets outside the chosen isHidden group. An
      // inactive or disabled ticket is greyed out and its quantity box disabled, so taps there do
      // not open the popup.
      if( ticket.isActive && tickets.get( position ).enabled )
      {
         holder.title.setTextColor( mainTextColor );
         holder.price.setTextColor( mainTextColor );
         holder.quantity.setTextColor( mainTextColor );
         holder.date.setTextColor( darkGrayColor );
         holder.description.setTextColor( darkGrayColor );
         holder.quantityLayout.setEnabled( true );
      }
      else
      {
         holder.quantityLayout.setEnabled( false );
         holder.quantity.setTextColor( disabledColor );
         holder.title.setTextColor( disabledColor );
         holder.price.setTextColor( disabledColor );
         holder.date.setTextColor( disabledColor );
         holder.description.setTextColor( disabledColor );
      }
      if( AppUtils.isNotBlank( ticket.tag ) )
      {
         // The underlined tag is added to the title only for these three discount currency values.
         // With a tag and any other currency, the plain title is shown.
         if( ticket.currency.equalsIgnoreCase( "FinalPriceDiscount" ) || ticket.currency.equalsIgnoreCase( "PercentageDiscount" )
             || ticket.currency.equalsIgnoreCase( "AmountDiscount" ) )
            holder.title.setText( Html.fromHtml( ticket.title + "( <u><font color='#e35837'>" + ticket.tag + "</font></u> )" ) );
         else
            holder.title.setText( ticket.title );
      }
      else
         holder.title.setText( ticket.title );      
      // A fresh listener on each bind ties the quantity box to the ticket and holder this recycled
      // row now shows.
      holder.quantityLayout.setOnClickListener( new QuantityClickListener( this, ticket, holder ) );
      return convertView;
   }
}
