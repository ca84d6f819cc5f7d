/*
 * Opens the attendee's event card when an attendee row is tapped, passing the attendee's user
 * object and the adapter's event as intent extras under string-resource keys.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.UserEventCardActivity;
import com.drarevex.eventtus.android.models.UserItem;

final class UserCardClickListener implements View.OnClickListener
{
   final int position;
   final AttendeeAdapter adapter;

   UserCardClickListener( AttendeeAdapter adapter, int position )
   {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick( View v )
   {
      Intent intent = new Intent();
      intent.setComponent( new ComponentName( adapter.context.getPackageName(),
               adapter.context.getPackageName() + ".activities." + UserEventCardActivity.class.getSimpleName() ) );
      // The attendee is looked up at tap time, using the position stored at bind, so it reads
      // whatever entry the adapter's list holds at that index when the tap happens.
      UserItem attendee = adapter.attendees.get( position );
      intent.putExtra( adapter.context.getString( R.string.user ),
               attendee.user );
      intent.putExtra( adapter.context.getString( R.string.event_basic ),
               adapter.event );
      adapter.context.startActivity( intent );
   }
}
