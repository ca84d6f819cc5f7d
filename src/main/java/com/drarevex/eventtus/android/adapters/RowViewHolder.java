package com.drarevex.eventtus.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one notification row. subtitle is set only for announcement rows.
 * Caches one row's child views so binding can skip repeated findViewById lookups.
 */
final class RowViewHolder {
	TextView name;
	TextView subtitle;
	TextView detail;
	TextView extra;
	ImageView image;
	View rowView;
}
