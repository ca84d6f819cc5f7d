/*
 * Keeps one ticket row's child views, found once by TicketAdapter and stored in the row's tag.
 * progress is the paging spinner.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class TicketRowHolder {

	View container;

	TextView eventName;
	TextView price;
	TextView statusIcon;
	TextView status;
	TextView name;
	ImageView image;
	ProgressBar progress;
}
