/*
 * Holds the views of one thread row so ThreadAdapter looks them up once per inflated view.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class ThreadViewHolder {
	TextView text;
	TextView timeView;
	TextView userName;
	TextView count;
	ImageView avatar;
}
