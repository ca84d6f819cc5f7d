package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Caches one timeline row's child views (post, announcement or poll) as the row's tag. Views that
 * the row's layout does not have stay null.
 */
final class ViewHolder {
    TextView text;
    TextView sessionName;
    TextView actionText;
    TextView actionIcon;
    TextView announceIcon;
    TextView pollName;
    TextView pollDescription;
    TextView viewAll;
    TextView userName;
    TextView displayName;
    TextView time;
    ImageView postImage;
    ImageView userImage;
    ProgressBar deleteLoader;
    ProgressBar loadingProgress;
    LinearLayout optionsLayout;
}
