/*
 * Lets a caller decide which positions are selectable and receive the new selected indexes.
 */
package com.drarevex.eventtus.android.widget;

public interface SelectionCallback {

    boolean isSelectable(int position);

    void onSelectionChanged(int[] selectedIndexes);
}
