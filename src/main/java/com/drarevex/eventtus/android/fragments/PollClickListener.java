/*
 * Opens the poll detail screen for a tapped row, passing the poll and the fragment's event as
 * extras, with request code 2, which TimelinePollsFragment.onActivityResult checks.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.TimelinePollActivity;

final class PollClickListener implements AdapterView.OnItemClickListener {
	final TimelinePollsFragment fragment;

	PollClickListener(TimelinePollsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// Headers take the first positions, so with one header position 3 maps to items index 2;
		// header taps give a negative index and are ignored.
		int index = position - fragment.listView.getHeaderViewsCount();
		if (index >= 0 && index < fragment.items.size()) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(fragment.activity
					.getPackageName(), fragment.activity.getPackageName()
					+ ".activities."
					+ TimelinePollActivity.class.getSimpleName()));
			intent.putExtra("post", fragment.items.get(index));
			intent.putExtra(fragment.getString(R.string.event_basic),
					fragment.event);
			fragment.startActivityForResult(intent, 2);
		}
	}
}
