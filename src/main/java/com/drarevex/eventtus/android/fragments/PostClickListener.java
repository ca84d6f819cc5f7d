/*
 * Opens a detail screen for a tapped post in TimelinePostsFragment: announcements go to
 * TimelineAnnouncementDetails, every other type to TimelinePostDetails. The post and the event go
 * along as extras, and request code 2 is used, which the fragment's onActivityResult checks before
 * reloading.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.TimelineAnnouncementDetails;
import com.drarevex.eventtus.android.activities.TimelinePostDetails;
import com.drarevex.eventtus.android.models.PostType;

final class PostClickListener implements AdapterView.OnItemClickListener {
	final TimelinePostsFragment fragment;

	PostClickListener(TimelinePostsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		Intent intent;

		// Subtracting the header count turns a list position into an items index; header taps give
		// a negative index and do nothing.
		int index = position - fragment.listView.getHeaderViewsCount();
		if (index >= 0 && index < fragment.items.size()) {
			if (fragment.items.get(index).type.equals(PostType.ANNOUNCEMENT)) {
				intent = new Intent();
				// The target is named as the app package plus ".activities." plus the class's
				// simple name.
				intent.setComponent(new ComponentName(fragment.activity
						.getPackageName(), fragment.activity.getPackageName()
						+ ".activities."
						+ TimelineAnnouncementDetails.class.getSimpleName()));
			} else {
				intent = new Intent();
				intent.setComponent(new ComponentName(fragment.activity
						.getPackageName(), fragment.activity.getPackageName()
						+ ".activities."
						+ TimelinePostDetails.class.getSimpleName()));

			}
			intent.putExtra(fragment.getString(R.string.const_post),
					fragment.items.get(index));
			intent.putExtra(fragment.getString(R.string.event_basic),
					fragment.event);
			fragment.startActivityForResult(intent, 2);
		}

	}
}
