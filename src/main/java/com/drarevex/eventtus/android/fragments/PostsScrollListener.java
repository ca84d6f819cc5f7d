/*
 * Lets pull-to-refresh in TimelinePostsFragment start only while its list is scrolled to the top.
 */
package com.drarevex.eventtus.android.fragments;

import android.view.View;
import android.widget.AbsListView;

final class PostsScrollListener implements AbsListView.OnScrollListener {
	final TimelinePostsFragment fragment;

	PostsScrollListener(TimelinePostsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		View firstChild = fragment.listView.getChildAt(0);
		int topY = 0;
		if (firstChild != null)
			topY = firstChild.getTop();
		// Scrolled 10 pixels down, the first child's top is -10 and refresh is off; with no child
		// topY stays 0 and refresh stays on.
		if (firstVisibleItem == 0 && topY >= 0)
			fragment.swipeRefresh.setEnabled(true);
		else
			fragment.swipeRefresh.setEnabled(false);

	}
}
