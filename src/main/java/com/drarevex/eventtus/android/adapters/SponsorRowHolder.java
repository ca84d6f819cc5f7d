/*
 * Caches the root and both halves of a sponsor row, each half with its own name and image views.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SponsorRowHolder {
    LinearLayout root;
    LinearLayout row1;
    LinearLayout row2;

    TextView name1;
    ImageView image1;

    TextView name2;
    ImageView image2;
}
