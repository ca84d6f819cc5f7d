package com.drarevex.eventtus.android;

/**
 * Attribute id arrays for views that read their styled attributes by fixed index. The order of
 * each array is the order of its declare-styleable in values/attrs.xml.
 */
public final class StyleableIds {

    /**
     * pstsIndicatorColor, pstsUnderlineColor, pstsDividerColor, pstsIndicatorHeight,
     * pstsUnderlineHeight, pstsDividerPadding, pstsTabPaddingLeftRight, pstsScrollOffset,
     * pstsTabBackground, pstsShouldExpand, pstsTextAllCaps (indexes 0 to 10).
     */
    public static final int[] PagerSlidingTabStrip = R.styleable.PagerSlidingTabStrip;
}
