/*
 * Caches one message row's views so MessageAdapter looks them up once per inflated row; views that
 * a row type lacks stay null.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class MessageViewHolder {
	TextView text;
	TextView timeView;
	TextView dayView;
	TextView retryButton;
	TextView retryIcon;
	LinearLayout textLayout;
	ImageView userImage;
}
