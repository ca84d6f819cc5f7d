/*
 * Opens the details screen for one exhibitor when its card in ExhibitorsFragment is tapped,
 * passing the event and that exhibitor under the same keys the fragment uses for its saved state.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.ExhibitorDetailsActivity;
import com.drarevex.eventtus.android.models.PlaceInfo;

final class OpenExhibitorDetailsClickListener implements View.OnClickListener {
    final ExhibitorsFragment fragment;
    final PlaceInfo exhibitor;

    OpenExhibitorDetailsClickListener(ExhibitorsFragment exhibitorsFragment, PlaceInfo placeInfo) {
        this.fragment = exhibitorsFragment;
        this.exhibitor = placeInfo;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        // The component name is assembled from the app's package name, then .activities., then the
        // class's simple name, so it resolves only while that matches the package where the
        // activity is declared.
        intent.setComponent(new ComponentName(this.fragment.activity.getPackageName(), this.fragment.activity.getPackageName() + ".activities." + ExhibitorDetailsActivity.class.getSimpleName()));
        intent.putExtra(this.fragment.activity.getString(R.string.event_basic), this.fragment.event);
        intent.putExtra(this.fragment.activity.getString(R.string.const_exhibitors), this.exhibitor);
        this.fragment.activity.startActivity(intent);
    }
}
