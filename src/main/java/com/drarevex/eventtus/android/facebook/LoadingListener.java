/*
 * Callback interface pairing onLoadingStarted and onLoadingFinished, both without arguments or
 * results.
 */
package com.drarevex.eventtus.android.facebook;

public interface LoadingListener {
	void onLoadingFinished();
	void onLoadingStarted();
}
