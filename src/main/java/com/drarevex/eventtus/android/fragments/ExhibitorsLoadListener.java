/*
 * Finishes an ExhibitorsLoader network fetch started by ExhibitorsFragment, and updates the
 * fragment's views only while the fragment is still attached.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.ExhibitorsLoader;

final class ExhibitorsLoadListener implements BooleanCallback {
    final ExhibitorsFragment fragment;
    final ExhibitorsLoader loader;

    ExhibitorsLoadListener(ExhibitorsFragment exhibitorsFragment, ExhibitorsLoader exhibitorsLoader) {
        this.fragment = exhibitorsFragment;
        this.loader = exhibitorsLoader;
    }

    @Override
    public final void onResult(boolean z) {
        if (this.fragment.isAdded()) {
            this.fragment.progressBar.setVisibility(View.GONE);
            // On success, the loader's list replaces the fragment's even when it is empty or null,
            // but only a non-empty list is drawn. On failure, the frown icon and the problem
            // message appear instead.
            if (z) {
                this.fragment.exhibitors = this.loader.getExhibitors();
                if (this.fragment.exhibitors != null && this.fragment.exhibitors.size() > 0) {
                    this.fragment.populateExhibitors();
                    return;
                }
                return;
            }
            this.fragment.messageLayout.setVisibility(View.VISIBLE);
            this.fragment.iconView.setText(this.fragment.getString(R.string.icon_frown));
            this.fragment.messageView.setText(this.fragment.getString(R.string.problem_msg_tap));
        }
    }
}
