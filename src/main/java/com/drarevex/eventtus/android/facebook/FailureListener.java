/*
 * Callback interface whose single method, onFailure, FacebookLoginHelper calls on login failure.
 */
package com.drarevex.eventtus.android.facebook;

public interface FailureListener {
	void onFailure();
}
