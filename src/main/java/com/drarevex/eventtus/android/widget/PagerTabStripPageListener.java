/*
 * Relays ViewPager page events to a PagerSlidingTabStrip. While scrolling, it stores the position
 * and offset, scrolls the strip by the offset's share of the current tab's width and redraws it.
 * When scrolling goes idle, it scrolls to the current item with no offset. Each event is then
 * forwarded to the strip's pageChangeListener if one is set.
 */
package com.drarevex.eventtus.android.widget;

import android.support.v4.view.ViewPager;

final class PagerTabStripPageListener implements ViewPager.OnPageChangeListener {
    private final PagerSlidingTabStrip strip;

    PagerTabStripPageListener(PagerSlidingTabStrip autoOffsetTabIconStrip) {
        this.strip = autoOffsetTabIconStrip;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        strip.currentPosition = position;
        strip.positionOffset = positionOffset;
        strip.scrollToChild(position, (int) (positionOffset * strip.tabsContainer.getChildAt(position).getWidth()));

        strip.invalidate();

        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            strip.scrollToChild(strip.viewPager.getCurrentItem(), 0);
        }

        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Unlike scrolling, a selection changes no strip state here and is only forwarded.
        if (strip.pageChangeListener != null) {
            strip.pageChangeListener.onPageSelected(position);
        }
    }
}
