package com.drarevex.eventtus.android.adapters;

import android.view.View;

import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.AttendeesLoader;
import com.drarevex.eventtus.android.models.UserItem;

import java.util.ArrayList;

/**
 * Completion callback for one page from AttendeesLoader, used when no search query is set.
 */
final class CompanyLoadListener implements BooleanCallback
{
   final AttendeesLoader loader;
   final AttendeeViewHolder holder;
   final AttendeeAdapter adapter;

   CompanyLoadListener( AttendeeAdapter adapter, AttendeeViewHolder holder, AttendeesLoader loader )
   {
      this.adapter = adapter;
      this.holder = holder;
      this.loader = loader;
   }

   @Override
   public void onResult( boolean success )
   {
      // The loading flag is cleared whatever the outcome. After a failure the page counter steps
      // back, so the next bind of the last row fetches the same page again.
      holder.progressBar.setVisibility( View.GONE );
      adapter.isLoading = false;
      if( success )
      {
         ArrayList<UserItem> attendees = loader.attendees;
         // A null or empty page clears hasMoreAttendees. A page with data is appended and the list
         // redrawn.
         if( attendees != null && attendees.size() > 0 )
         {
            adapter.attendees.addAll( attendees );
            adapter.notifyDataSetChanged();
         }
         else
            adapter.hasMoreAttendees = false;
      }
      else
         adapter.companyPage--;
   }
}
