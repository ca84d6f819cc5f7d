/*
 * Ends one SpeakersLoader run for SpeakersListActivity: the refresh spinner stops whatever the
 * outcome, and a successful load moves the loader's speakers onto the activity and binds a new
 * SpeakerAdapter to its list.
 */
package com.drarevex.eventtus.android.activities;

import com.drarevex.eventtus.android.adapters.SpeakerAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.SpeakersLoader;

final class SpeakersLoadCallback implements BooleanCallback {

	final SpeakersListActivity activity;
	final SpeakersLoader loader;

	SpeakersLoadCallback(SpeakersListActivity activity, SpeakersLoader loader){
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	public final void onResult(boolean isSuccess){
		activity.swipeRefresh.setRefreshing(false);
		if (isSuccess)
		{
			activity.speakers = loader.speakers;
			// With null or no speakers no adapter is made, so the list and the search filter keep
			// the previous adapter, which is still null after an empty first load.
			if (activity.speakers !=null && activity.speakers.size()>0) 
			{
				activity.adapter = new SpeakerAdapter(activity, activity.speakers, activity.event);
				activity.listView.setAdapter(activity.adapter);
			}
		}
	}
}
