package com.drarevex.eventtus.android.activities;

import android.os.Bundle;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.ExhibitorLoader;
import com.drarevex.eventtus.android.models.PlaceInfo;
import com.drarevex.eventtus.android.utils.AppUtils;

/**
 * One exhibitor of an event: logo, name, headline, industry, booth, bio, contacts, material and
 * the exhibitor's links. ExhibitorListAdapter and ExhibitorsFragment open it with the event under
 * event_basic, the exhibitor (a PlaceInfo) under const_exhibitors and, from the list, the event's
 * hashtag under hashtag, which the share text uses. The exhibitor is shown at once and then
 * reloaded with ExhibitorLoader.
 *
 * The exhibitor loaders fill PlaceInfo as: radius = id, id = name, title = bio, latitude =
 * telephone, longitude = email, phone = website, website = booth number, country = headline,
 * zip = logo, name = industry, street = material label, city = material link.
 */
public class ExhibitorDetailsActivity extends SponsorExhibitorDetailsActivity {

    PlaceInfo exhibitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exhibitor = (PlaceInfo) getIntent().getSerializableExtra(getString(R.string.const_exhibitors));
        bindExhibitor();

        if (AppUtils.isNetworkAvailable(this)) {
            final ExhibitorLoader loader = new ExhibitorLoader(this, event.name, exhibitor.radius);
            loader.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result && loader.exhibitor != null) {
                        exhibitor = loader.exhibitor;
                        bindExhibitor();
                    }
                }
            });
            loader.fetch();
            loadLinks(exhibitor.radius, "exhibitors");
        }
    }

    /**
     * Fills the views from exhibitor; the contact rows are rebuilt on each call.
     */
    final void bindExhibitor() {
        bindDetails(exhibitor.id, exhibitor.zip, exhibitor.country, exhibitor.name, exhibitor.website, exhibitor.title,
                new String[]{exhibitor.latitude, exhibitor.longitude, exhibitor.phone}, exhibitor.street, exhibitor.city);
    }

    @Override
    protected void share() {
        // The link reads /event/<event id>/exhibitors/<exhibitor id>; event.id is the title.
        invokeShare(exhibitor.radius, hashtag, exhibitor.id, event.id, "exhibitors", event.name);
    }
}
