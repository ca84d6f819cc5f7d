package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.AttendeeSearchTask;
import com.drarevex.eventtus.android.models.UserItem;

import java.util.ArrayList;

/**
 * Completion callback for one page of search results.
 */
final class AttendeeLoadListener implements BooleanCallback
{
   final AttendeeSearchTask loader;
   final AttendeeViewHolder holder;
   final AttendeeAdapter adapter;

   AttendeeLoadListener( AttendeeAdapter adapter, AttendeeViewHolder holder, AttendeeSearchTask loader )
   {
      this.adapter = adapter;
      this.holder = holder;
      this.loader = loader;
   }

   @Override
   public void onResult( boolean success )
   {
      // The loading flag is cleared whatever the outcome. After a failure the paging flags stay as
      // they were and the page counter steps back, so the next bind of the last row tries the same
      // page again.
      holder.progressBar.setVisibility( View.GONE );
      adapter.isLoading = false;
      if( success )
      {
         ArrayList<UserItem> attendees = loader.attendees;
         // A null or empty page stops further paging by clearing hasMoreCompanies. A page with
         // data is appended to the list.
         if( attendees != null && attendees.size() > 0 )
         {
            adapter.attendees.addAll( attendees );
            adapter.notifyDataSetChanged();
         }
         else
            adapter.hasMoreCompanies = false;
      }
      else
         adapter.attendeePage--;
   }
}
