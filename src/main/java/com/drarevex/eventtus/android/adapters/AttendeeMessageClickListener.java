/*
 * Opens the messages screen for one attendee when the row's message icon is tapped, passing event
 * values and the attendee's user object as intent extras keyed by string resources.
 */
package com.drarevex.eventtus.android.adapters;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.MessagesActivity;
import com.drarevex.eventtus.android.models.UserItem;

final class AttendeeMessageClickListener implements View.OnClickListener
{
   final UserItem attendee;
   final AttendeeAdapter adapter;

   AttendeeMessageClickListener( AttendeeAdapter adapter, UserItem attendee )
   {
      this.adapter = adapter;
      this.attendee = attendee;
   }

   @Override
   public void onClick( View v )
   {
      Intent intent = new Intent();
      // The target class name is built from the app's package name plus ".activities.", so it
      // resolves only while the application id matches that Java package.
      intent.setComponent( new ComponentName( adapter.context.getPackageName(),
               adapter.context.getPackageName() + ".activities." + MessagesActivity.class.getSimpleName() ) );
      intent.putExtra( adapter.context.getString( R.string.event_id ), adapter.event.name );
      intent.putExtra( adapter.context.getString( R.string.event_name ), adapter.event.id );
      intent.putExtra( adapter.context.getString( R.string.user ),
               attendee.user );
      adapter.context.startActivity( intent );
   }
}
