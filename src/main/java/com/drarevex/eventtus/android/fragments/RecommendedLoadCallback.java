/*
 * Applies a RecommendedEventsLoader result to its RecommendedEventsFragment. It stops the spinner
 * and shows a new EventListAdapter for a non-empty list. Otherwise it shows the empty or error
 * message, but only when no adapter has been set yet.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.EventListAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.RecommendedEventsLoader;
import com.drarevex.eventtus.android.models.Event2;

import java.util.ArrayList;

/**
 * the recommended events callback after fetching the recommended events
 * 
 * 
 */
final class RecommendedLoadCallback implements BooleanCallback {
		final RecommendedEventsFragment owner;
		final RecommendedEventsLoader loader;
		RecommendedLoadCallback(RecommendedEventsFragment fragment, RecommendedEventsLoader loader1) {
			owner = fragment;
			loader = loader1;
		}

		@Override
	public final void onResult(boolean result) {
			if (owner.isAdded()) {
				owner.refreshLayout.setRefreshing(false);
				if (result) {
					ArrayList<Event2> events = loader.getRecommendedEvents();
					// A null list and an empty list both fall through to the no-events branch.
					if (events != null && events.size() > 0) {
						owner.recommendedList.setVisibility(View.VISIBLE);
						owner.adapter = new EventListAdapter(owner.activity, owner.scrollListener, events, "");
						owner.recommendedList.setAdapter(owner.adapter);
					} else if (owner.adapter == null) {
						owner.messageLayout.setVisibility(View.VISIBLE);
						owner.messageText.setText(owner.getString(R.string.no_recommended_events_msg));
						owner.messageIcon.setText(owner.getResources().getString(R.string.icon_calendar));
					}
				} else {
					// A failed refresh likewise keeps any existing list; the frown icon and
					// problem text appear only before the first successful result.
					if (owner.adapter == null) {
						owner.messageLayout.setVisibility(View.VISIBLE);
						owner.messageIcon.setText(owner.getResources().getString(R.string.icon_frown));
						owner.messageText.setText(owner.getString(R.string.problem_msg));
					}
				}
			}
		}
	}
