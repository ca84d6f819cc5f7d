package com.drarevex.eventtus.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one activity feed row's child views as the row's tag. The user row, the event row and
 * the map card each fill only their own views; the rest stay null.
 */
final class ViewHolder2 {
	ImageView userImage;
	ImageView eventImage;
	ImageView eventImageBk;
	ImageView mapEventImage;
	TextView activityDescription;
	TextView activityTime;
	TextView message;
	TextView userDisplay;
	TextView eventName;
	TextView eventDate;
	TextView eventLocation;
	TextView timeIcon;
	TextView mapEventName;
	TextView mapEventLocation;
	TextView mapEventDate;
	TextView mapTimeIcon;
	ProgressBar progressBar;
	RelativeLayout eventBkLayout;
	RelativeLayout mapEventBkLayout;
	View dimImageBk;
}
