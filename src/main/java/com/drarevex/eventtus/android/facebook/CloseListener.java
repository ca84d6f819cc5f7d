/*
 * Callback interface with one no-argument method, onClose, returning nothing.
 */
package com.drarevex.eventtus.android.facebook;

public interface CloseListener {
	void onClose();
}
