/*
 * Handles gestures over the home screen's event pager. A confirmed single tap opens the details
 * screen for the event on the current page, flagged as featured. Scrolls decide whether the
 * pager's parent may take over the touch stream.
 */
package com.drarevex.eventtus.android.fragments;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.EventDetailsActivity;

final class HomeGestureListener extends GestureDetector.SimpleOnGestureListener
{
	final HomeFragment fragment;
	HomeGestureListener(HomeFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e)
	{
		Intent intent = new Intent(this.fragment, EventDetailsActivity.class);
		// The event is chosen by the pager's current page index, so happeningEvents must be in the
		// same order as the pages.
		intent.putExtra(this.fragment.getString(R.string.event_basic), this.fragment.happeningEvents.get(this.fragment.viewPager.getCurrentItem()));
		intent.putExtra(this.fragment.getString(R.string.featured), true);
		this.fragment.startActivity(intent);
		return super.onSingleTapConfirmed(e);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Vertical scrolls go to the parent; horizontal ones stay with the pager
		boolean returnValue = true;
		// For example, distanceX 3 and distanceY 12 counts as vertical and lets the parent
		// intercept; a tie counts as horizontal.
		if (Math.abs(distanceY) > Math.abs(distanceX))
		{
			this.fragment.viewPager.getParent().requestDisallowInterceptTouchEvent(false);
		}
		else
		{
			returnValue = false;
			this.fragment.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		}
		return returnValue;
	}
}
