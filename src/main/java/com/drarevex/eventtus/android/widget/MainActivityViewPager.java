/*
 * ViewPager whose swiping is off until setPagingEnabled(true); while off, both touch methods
 * return false, so the pager neither intercepts nor consumes touches and they go to other views.
 * Page changes made in code are not blocked.
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainActivityViewPager extends ViewPager {

	private boolean pagingEnabled = false;

	public MainActivityViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pagingEnabled)
			return super.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (pagingEnabled)
			return super.onInterceptTouchEvent(event);
		return false;
	}

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}
}
