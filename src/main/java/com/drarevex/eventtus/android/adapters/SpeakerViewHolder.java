/*
 * Caches the name, image, title and company views of one speaker row.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class SpeakerViewHolder {
    TextView name;
    ImageView image;
    TextView title;
    TextView company;
}
