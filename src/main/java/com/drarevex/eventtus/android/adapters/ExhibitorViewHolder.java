/*
 * Caches the views of one exhibitor row, kept as its tag so recycled rows skip lookups.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ExhibitorViewHolder
{
    TextView nameText;
    TextView boothText;
    TextView headlineText;
    ImageView image;
    ProgressBar progressBar;
}
