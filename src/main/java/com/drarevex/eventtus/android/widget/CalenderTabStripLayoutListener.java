/*
 * Runs once after layout: it unregisters itself first, then copies the pager's current page into
 * the strip's current position and hands that position to scrollToChild.
 */
package com.drarevex.eventtus.android.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

@SuppressWarnings("deprecation")
final class CalenderTabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final CalenderTabStrip tabStrip;
	
	
	CalenderTabStripLayoutListener(CalenderTabStrip parent) {
		super();
		tabStrip = parent;
	}

	@SuppressLint("NewApi")
	@Override
	public final void onGlobalLayout() {

		// Before Jelly Bean (API 16) only the deprecated removeGlobalOnLayoutListener exists, so
		// the call is chosen by platform version.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}

		tabStrip.currentPosition = tabStrip.viewPager.getCurrentItem();
		CalenderTabStrip.scrollToChild(tabStrip, tabStrip.currentPosition, 0);
	}
}
