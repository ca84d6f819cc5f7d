/*
 * Supplies the map activity class to ActivityHostFragment, which decides how that activity is
 * hosted.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;

import com.drarevex.eventtus.android.activities.MyMapActivity;
import com.drarevex.eventtus.android.fragments2.ActivityHostFragment;

public final class MapFragment extends ActivityHostFragment
{
	@Override
	protected final Class<? extends Activity> getActivityClass()
	{
		return MyMapActivity.class;
	}
}
