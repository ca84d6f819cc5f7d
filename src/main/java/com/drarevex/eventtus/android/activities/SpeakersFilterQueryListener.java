/*
 * Filters SpeakersListActivity's speaker adapter each time the search text changes; a submit does
 * no extra work.
 */
package com.drarevex.eventtus.android.activities;

import android.support.v7.widget.SearchView;

final class SpeakersFilterQueryListener implements SearchView.OnQueryTextListener {
	
	SpeakersFilterQueryListener(SpeakersListActivity activity){
		this.activity = activity;
	}
		
	final SpeakersListActivity activity;
		
		@Override
		public final boolean onQueryTextSubmit(String query) {

			// Returning true tells the SearchView the submit is handled, so it runs no default
			// action.
			return true;
		}

		@Override
		public final boolean onQueryTextChange(String newText) {

			// adapter stays null until SpeakersLoadCallback builds one, so text typed before then
			// filters nothing.
			if (activity.adapter != null) 
			{
				activity.adapter.getFilter().filter(newText);
				activity.adapter.setNotifyOnChange(true);					
			}
			return true;
		}
	}
