/*
 * Shows event attendees as list rows with a round avatar, name, optional label and detail lines
 * and message and mobile icons, and loads more attendees when the list is scrolled to its end.
 * getView fills a recycled row. When it binds the last row while more pages may exist and no fetch
 * is running, it starts a search request if a query is set, otherwise a plain page request.
 * AttendeeLoadListener and CompanyLoadListener then write back into this adapter's package-visible
 * fields: they append to attendees, clear isLoading, end paging or roll the page counter back.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.loaders.AttendeeSearchTask;
import com.drarevex.eventtus.android.loaders.AttendeesLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.UserItem;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.ArrayList;

public final class AttendeeAdapter extends ArrayAdapter<UserItem>
{
   private LayoutInflater inflater;
   /**
    * The same list handed to ArrayAdapter; the load listeners append pages to it and
    * UserCardClickListener reads it by position.
    */
   public ArrayList<UserItem> attendees;
   ImageLoader imageLoader;
   DisplayImageOptions displayOptions;
   int imageSize;
   String searchQuery;
   /**
    * Page last requested for search results; raised before each search fetch and lowered again by
    * AttendeeLoadListener when that fetch fails.
    */
   int attendeePage = 1;
   /**
    * Page last requested for the unfiltered list, so the first fetch from getView asks for page 2;
    * CompanyLoadListener lowers it after a failure.
    */
   int companyPage = 1;
   boolean hasMoreAttendees = true;
   boolean hasMoreCompanies = true;
   /**
    * True while a page fetch is running, so further binds of the last row only show the spinner;
    * each load listener sets it back to false.
    */
   boolean isLoading = false;
   Context context;
   Event2 event;
   private String alphabet = "#" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
   
   public AttendeeAdapter( Context context, ArrayList<UserItem> attendees, Event2 event )
   {
      super( context, 0, attendees );
      this.context = context;
      this.event = event;
      // Pixel size of the avatar, used both for the rounding radius and, through
      // EXACTLY_STRETCHED, as the target the loaded image is scaled to.
      imageSize = (int) context.getResources().getDimensionPixelSize( R.dimen.user_listing_image_size );
      imageLoader = ImageLoader.getInstance();
      DisplayImageOptions.Builder optionBuilder = new DisplayImageOptions.Builder();
      // A radius of half the image size rounds a square avatar into a circle, e.g. 96 px wide
      // gives radius 48.
      optionBuilder.displayer( new RoundedBitmapDisplayer( imageSize / 2 ) );
      optionBuilder.cacheInMemory( true );
      DisplayImageOptions.Builder optionBuilder2 = optionBuilder.cacheOnDisk( true );
      optionBuilder2.showImageOnLoading( R.drawable.default_profile );
      optionBuilder2.imageScaleType( ImageScaleType.EXACTLY_STRETCHED );
      optionBuilder2.considerExifParams( true );
      // RGB_565 stores 2 bytes per pixel instead of 4, halving the memory of each cached avatar at
      // the cost of transparency.
      this.displayOptions = optionBuilder2.bitmapConfig( Bitmap.Config.RGB_565 ).build();
      this.attendees = attendees;
      this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
   }

   /**
    * Only the search page counter goes back to 1, so the first fetch at the end of the filtered
    * list asks for page 2; the list contents, companyPage and both hasMore flags are left as they
    * are.
    */
   public void setFilter( String searchQuery )
   {
      this.searchQuery = searchQuery;
      attendeePage = 1;
   }

   @Override
   public int getCount()
   {
      return attendees.size();
   }

   @Override
   public View getView( int position, View convertView, ViewGroup parent )
   {
      AttendeeViewHolder holder;
      if( convertView == null )
      {
         convertView = inflater.inflate( R.layout.attendee_list_row, null );
         holder = new AttendeeViewHolder();
         holder.name = (TextView) convertView.findViewById( R.id.user_name );
         holder.image = (ImageView) convertView.findViewById( R.id.user_image );
         holder.title = (TextView) convertView.findViewById( R.id.title );
         holder.company = (TextView) convertView.findViewById( R.id.company );
         holder.mobile = (TextView) convertView.findViewById( R.id.mobile );
         holder.message = (TextView) convertView.findViewById( R.id.msg );
         // The icon font is loaded only when a row is first inflated; recycled rows keep the
         // typeface already set on their views.
         Typeface iconFont = Typeface.createFromAsset( context.getAssets(), "fontawesome-webfont.ttf" );
         holder.mobile.setTypeface( iconFont );
         holder.message.setTypeface( iconFont );
         holder.progressBar = (ProgressBar) convertView.findViewById( R.id.progressBar1 );
         // On API 19 and up, a LightingColorFilter whose multiplier has zero colour channels
         // replaces the spinner's colour with main_color; older versions multiply the drawable by
         // main_color instead.
         if( Build.VERSION.SDK_INT >= 19 )
            holder.progressBar.getIndeterminateDrawable()
                     .setColorFilter( new LightingColorFilter( 0xFF000000, context.getResources()
                              .getColor( R.color.main_color ) ) );
         else
            holder.progressBar.getIndeterminateDrawable()
                     .setColorFilter( context.getResources().getColor( R.color.main_color ), PorterDuff.Mode.MULTIPLY );
         convertView.setTag( holder );
      }
      else
      {
         holder = (AttendeeViewHolder) convertView.getTag();
      }
      final UserItem attendee = attendees.get( position );
      // The message icon is hidden on the signed-in user's own row; visibility is set in both
      // branches because a recycled row may carry the other state.
      if( ( (EventtusApplication) context.getApplicationContext() ).isCurrentUserId( attendee.user.id ) )
         holder.message.setVisibility( View.GONE );
      else
      {
         holder.message.setVisibility( View.VISIBLE );
         holder.message.setOnClickListener( new AttendeeMessageClickListener(this,attendee) );
      }
      // The mobile icon follows attendee.selected only when the session holds an event id;
      // otherwise its visibility stays as the recycled row had it.
      if( AppUtils.isNotBlank( SessionStore.getEventId(context) ) )
      {
         if( attendee.selected )
            holder.mobile.setVisibility( View.VISIBLE );
         else
            holder.mobile.setVisibility( View.GONE );
      }
      holder.name.setText( attendee.user.name );
      // The avatar URL is taken from attendee.user.description, and default_profile is shown until
      // the image arrives.
      imageLoader.displayImage(attendee.user.description, holder.image, displayOptions );
      if( AppUtils.isNotBlank( attendee.label ) )
      {
         holder.title.setVisibility( View.VISIBLE );
         holder.title.setText( attendee.label );
      }
      else
         holder.title.setVisibility( View.GONE );
      if( AppUtils.isNotBlank( attendee.detail ) )
      {
         holder.company.setVisibility( View.VISIBLE );
         holder.company.setText( attendee.detail );
      }
      else
         holder.company.setVisibility( View.GONE );
      // A new listener on each bind captures the current position, so a recycled row opens the
      // card of the attendee it now shows.
      convertView.setOnClickListener( new UserCardClickListener(this,position) );
      // Only the last row shows the spinner, and only while the list shown may have more pages:
      // CompanyLoadListener ends the plain list with hasMoreAttendees, AttendeeLoadListener a
      // search with hasMoreCompanies.
      if( position == getCount() - 1 )
      {
         if( AppUtils.isNotBlank( searchQuery ) ? hasMoreCompanies : hasMoreAttendees )
         {
            holder.progressBar.setVisibility( View.VISIBLE );
            if( !isLoading )
            {
               isLoading = true;
               if( AppUtils.isNotBlank( searchQuery ) )
               {
                  // Raised before the request so the task asks for the next page; the listener
                  // keeps this row's holder so it can hide the spinner when the page arrives.
                  attendeePage++;
                  AttendeeSearchTask loader = new AttendeeSearchTask( context, event.name, attendeePage, searchQuery );
                  loader.setListener( new AttendeeLoadListener(this,holder,loader) );
                  loader.execute();
               }
               else
               {
                  attendees.get( attendees.size() - 1 );
                  // Example: with 20 rows and no query, binding position 19 raises companyPage
                  // from 1 to 2 and fetches page 2. CompanyLoadListener appends the new rows and
                  // calls notifyDataSetChanged, and binding the new last row fetches page 3. This
                  // continues until an empty page sets hasMoreAttendees to false.
                  companyPage++;
                  AttendeesLoader loader = new AttendeesLoader( context, event.name, companyPage );
                  loader.setListener( new CompanyLoadListener(this,holder,loader) );
                  loader.fetch();
               }
            }
         }
         else
            holder.progressBar.setVisibility( View.GONE );
      }
      else
         holder.progressBar.setVisibility( View.GONE );
      return convertView;
   }
}
