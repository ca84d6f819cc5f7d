package com.drarevex.eventtus.android.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one row's child views so binding can skip repeated findViewById lookups.
 */
final class RowViewHolder {
    View rowView;
    TextView name;
    TextView subtitle;
    TextView detail;
    TextView extra;
    ImageView image;
}
