/*
 * Relays ViewPager page events to a tab strip. While a page scrolls, it stores the position and
 * offset on the strip, shifts the strip by part of the current tab's width and redraws it. Once
 * scrolling goes idle, it settles on the current item with no extra shift. Each event is then
 * passed on to the strip's own pageChangeListener when one is set.
 */
package com.drarevex.eventtus.android.widget;

import android.support.v4.view.ViewPager;

final class CalenderTabStripPageListener implements ViewPager.OnPageChangeListener {
    private final CalenderTabStrip strip;

    CalenderTabStripPageListener(CalenderTabStrip autoOffsetTabIconStrip) {
        this.strip = autoOffsetTabIconStrip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        new StringBuilder().append(strip.selectedPosition);
        strip.currentPosition = position;
        strip.positionOffset = positionOffset;
        // The pixel shift is the offset fraction times the width of the tab at position; for
        // example, 0.4 of a 250-pixel tab gives 100.
        CalenderTabStrip.scrollToChild(strip, position, (int) (positionOffset * strip.tabContainer.getChildAt(position).getWidth()));

        strip.invalidate();

        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            CalenderTabStrip.scrollToChild(strip, strip.viewPager.getCurrentItem(), 0);
        }

        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // a swiped-to page is highlighted as a tapped tab is
        strip.selectedPosition = position;
        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageSelected(position);
        }
    }
}
