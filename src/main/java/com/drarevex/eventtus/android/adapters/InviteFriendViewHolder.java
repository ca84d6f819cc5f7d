package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Caches a row's two friend slots, each with a container, name, image and tick.
 */
final class InviteFriendViewHolder {
    LinearLayout root;
    LinearLayout row1;
    LinearLayout row2;

    TextView nameView;
    ImageView imageView;
    TextView invite1;

    TextView nameView2;
    ImageView imageView2;
    TextView invite2;
}
