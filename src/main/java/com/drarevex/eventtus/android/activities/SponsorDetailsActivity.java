package com.drarevex.eventtus.android.activities;

import android.os.Bundle;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.models.Badge;
import com.drarevex.eventtus.android.models.Ticket;
import com.drarevex.eventtus.android.utils.AppUtils;

/**
 * One sponsor of an event: logo, name, headline, level, booth, bio, contacts, material and the
 * sponsor's links. SponsorRowAdapter opens it with the event under event_basic, the level (a
 * Badge) under level, the sponsor (a Ticket) under const_sponsors and the event's hashtag under
 * hashtag, which the share text uses.
 */
public class SponsorDetailsActivity extends SponsorExhibitorDetailsActivity {

    Badge level;
    Ticket sponsor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        level = (Badge) getIntent().getSerializableExtra(getString(R.string.level));
        sponsor = (Ticket) getIntent().getSerializableExtra(getString(R.string.const_sponsors));
        bindDetails(sponsor.name, sponsor.imageUrl, sponsor.headline, level != null ? level.name : null, sponsor.boothNumber, sponsor.bio,
                new String[]{sponsor.phone, sponsor.email, sponsor.website}, sponsor.materialLabel, sponsor.materialLink);

        if (AppUtils.isNetworkAvailable(this)) {
            loadLinks(sponsor.id, "sponsors");
        }
    }

    @Override
    protected void share() {
        // The link reads /event/<event id>/sponsors/<sponsor id>; event.id is the title.
        invokeShare(sponsor.id, hashtag, sponsor.name, event.id, "sponsors", event.name);
    }
}
