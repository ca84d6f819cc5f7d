/*
 * Applies an EventSearchLoader result to its SearchFragment. It stops the spinner, then shows the
 * list with a new EventListAdapter when events came back, or the no-results or problem message
 * otherwise.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.EventListAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EventSearchLoader;
import com.drarevex.eventtus.android.models.Event2;

import java.util.ArrayList;

final class SearchLoadCallback implements BooleanCallback {
		final SearchFragment owner;
		final EventSearchLoader searchloader;
		SearchLoadCallback(SearchFragment fragment, EventSearchLoader searchloader1) {
			owner = fragment;
			searchloader = searchloader1;
		}

		@Override
	public final void onResult(boolean result) {

			// Nothing happens if the fragment was detached before the search finished.
			if (owner.isAdded()) {
				owner.refreshLayout.setRefreshing(false);
				if (result) {
					ArrayList<Event2> events = searchloader.getEvents();
					// A null list is treated like an empty one.
					if (events != null && events.size() > 0) {
						owner.resultsList.setVisibility(View.VISIBLE);
						owner.hideMessage();
						owner.adapter = new EventListAdapter(owner.activity, owner.scrollListener, events, "");
						owner.resultsList.setAdapter(owner.adapter);
					} else {
						owner.messageLayout.setVisibility(View.VISIBLE);
						owner.messageText.setText(owner.getString(R.string.no_search_events_msg));
						owner.messageIcon.setText(owner.getResources().getString(R.string.icon_search));
					}
				} else {
					owner.messageLayout.setVisibility(View.VISIBLE);
					owner.messageIcon.setText(owner.getResources().getString(R.string.icon_frown));
					owner.messageText.setText(owner.getString(R.string.problem_msg));
				}
			}
		}
	}
