package com.drarevex.eventtus.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that can hold a ViewMarker set through setOnScrollViewListener. Scroll changes are
 * handled by the ScrollView superclass.
 */
public class ScrollViewHelper extends ScrollView
{
  private ViewMarker scrollListener;

  public ScrollViewHelper(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  public ScrollViewHelper(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public void setOnScrollViewListener(ViewMarker paramScrollListener)
  {
    this.scrollListener = paramScrollListener;
  }

  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
  }
}
