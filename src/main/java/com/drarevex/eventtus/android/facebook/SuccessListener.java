/*
 * Callback interface whose onSuccess FacebookLoginHelper calls once the Graph user lookup
 * succeeds.
 */
package com.drarevex.eventtus.android.facebook;

public interface SuccessListener {
	void onSuccess();
}
