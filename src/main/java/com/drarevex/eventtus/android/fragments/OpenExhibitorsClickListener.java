/*
 * Opens the full exhibitors screen from the summary card, passing the event and whatever list the
 * fragment holds, which may be null or empty if nothing has loaded yet.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventExhibitorsActivity;

final class OpenExhibitorsClickListener implements View.OnClickListener {
    final ExhibitorsFragment fragment;

    OpenExhibitorsClickListener(ExhibitorsFragment exhibitorsFragment) {
        this.fragment = exhibitorsFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this.fragment.activity.getPackageName(), this.fragment.activity.getPackageName() + ".activities." + EventExhibitorsActivity.class.getSimpleName()));
        intent.putExtra(this.fragment.getString(R.string.event_basic), this.fragment.event);
        intent.putExtra(this.fragment.getString(R.string.const_exhibitors), this.fragment.exhibitors);
        this.fragment.startActivity(intent);
        // overridePendingTransition has to follow startActivity so that open_next and close_main
        // replace the default transition.
        this.fragment.activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
    }
}
