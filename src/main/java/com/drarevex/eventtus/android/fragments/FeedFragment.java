package com.drarevex.eventtus.android.fragments;

import android.app.Activity;

import com.drarevex.eventtus.android.fragments2.ActivityHostFragment;

/**
 * Shows HomeFragment (the home feed, an activity) inside a fragment through ActivityHostFragment.
 */
public final class FeedFragment extends ActivityHostFragment
{
	@Override
	protected final Class<? extends Activity> getActivityClass()
	{
		return HomeFragment.class;
	}
}
