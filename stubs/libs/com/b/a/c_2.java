package com.b.a;

import android.os.SystemClock;
import android.widget.AbsListView;

/**
 * Stand-in for the list-animation library's scroll-speed listener (obfuscated name c_2): set on a
 * ListView, it measures how fast the rows go by, which the adapter base {@link a_2} uses to time
 * its row animations.
 */
public class c_2 implements AbsListView.OnScrollListener {

    private int lastFirstVisibleItem;
    private long lastTime;
    private double rowsPerSecond;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem != lastFirstVisibleItem) {
            long now = SystemClock.uptimeMillis();
            long elapsed = Math.max(1, now - lastTime);
            rowsPerSecond = Math.abs(firstVisibleItem - lastFirstVisibleItem) * 1000.0 / elapsed;
            lastFirstVisibleItem = firstVisibleItem;
            lastTime = now;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            rowsPerSecond = 0;
        }
    }

    /** Rows per second of the last scroll step, 0 while the list rests. */
    public double getSpeed() {
        return rowsPerSecond;
    }
}
