/*
 * Receives the integer position of a clicked item.
 */
package com.drarevex.eventtus.android.widget;

public interface OnItemClickListener {
    void onItemClick(int position);
    }
