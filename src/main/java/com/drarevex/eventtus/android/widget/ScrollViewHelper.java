/*
 * A ScrollView that can hold a ViewMarker listener, set through setOnScrollViewListener; its
 * scroll-change callback passes straight through to ScrollView's own handling.
 */
package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewHelper extends ScrollView
{
  private ViewMarker scrollListener;

  public ScrollViewHelper(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public ScrollViewHelper(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void setOnScrollViewListener(ViewMarker listener)
  {
    // Replaces any earlier listener; passing null clears it.
    this.scrollListener = listener;
  }

  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
  }
}
