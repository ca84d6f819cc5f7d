/*
 * Callback through which the host activity receives the picked item's index.
 */
package com.drarevex.eventtus.android.fragments;

public interface OnHeadItemSelectedListener {
	void onHeadItemSelected(int index);
}
