package com.drarevex.eventtus.android.activities;

import android.view.View;

import com.drarevex.eventtus.android.models.Category;

/**
 * Opens the row's link. The shown slug is passed as is to openLink, which opens it as given.
 */
final class SponsorLinkClickListener implements View.OnClickListener {
	SponsorLinkClickListener(SponsorExhibitorDetailsActivity activity, Category link){
		this.activity = activity;
		this.link = link;
	}
	
	final SponsorExhibitorDetailsActivity activity;
	final Category link;
	
		@Override
		public final void onClick(View v){
			activity.openLink(link.slug);
		}
	}
