/*
 * Retries the recommended-events load by calling loadRecommended when the fragment's message area
 * is tapped.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
final RecommendedEventsFragment owner;
	RetryClickListener(RecommendedEventsFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		owner.loadRecommended();
	}
}
