/*
 * Callback through which MessageAdapter reports a sent message whose retry icon was tapped.
 */
package com.drarevex.eventtus.android.adapters;

import com.drarevex.eventtus.android.models.Refresher;

public interface MessageRetryListener {

	public void retryMessage(Refresher r);
	
}
