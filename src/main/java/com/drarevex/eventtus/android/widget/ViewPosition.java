/*
 * Pairs a view with an integer position and its owner, and sorts entries by position.
 */
package com.drarevex.eventtus.android.widget;

import android.view.View;

final class ViewPosition implements Comparable {
    public int position;
    public View view;
    final ViewPositionOwner parent;

    // Orders entries by descending position
    @Override
    public int compareTo(Object another) {
        int i = ((ViewPosition) another).position;
        // If this entry is at 3 and another is at 7, the result is 4, so the one at 7 sorts first.
        return i - position;
    }

    public ViewPosition(ViewPositionOwner listItem, int pos, View view1) {
        parent = listItem;
        position = pos;
        view = view1;
    }
}
