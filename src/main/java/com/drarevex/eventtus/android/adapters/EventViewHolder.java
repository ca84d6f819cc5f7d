/*
 * Caches an event row's four child views so rebinding skips findViewById.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class EventViewHolder {
	TextView eventName;
	TextView eventLocation;
	ImageView eventImageBackground;
	ImageView eventImage;
}
