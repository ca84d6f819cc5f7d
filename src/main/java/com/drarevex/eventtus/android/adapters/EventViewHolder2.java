/*
 * Caches the views of one event row, kept as the row's tag so a recycled row skips its lookups.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class EventViewHolder2
{

    TextView nameText;
    TextView dayText;
    TextView locationText;
    TextView monthText;
    ProgressBar progressBar;
    ImageView eventImage;
    ImageView backgroundImage;
}
