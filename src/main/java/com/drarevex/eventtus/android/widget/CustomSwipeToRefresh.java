/*
 * Refresh layout that stops claiming a gesture once its horizontal travel passes the touch slop,
 * so horizontal drags stay with children. Vertical moves within the slop go to the base behavior.
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends SwipeRefreshLayout {


	private int touchSlop;
	private float touchDownX;

	public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration vc = ViewConfiguration.get(context);
		// Slop is scaled to the screen density, in pixels.
		touchSlop = vc.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = MotionEvent.obtain(ev).getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Let horizontal swipes pass through to children
				if (Math.abs(ev.getX() - touchDownX) > touchSlop) {
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
