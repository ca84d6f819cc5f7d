/*
 * Holds the photo, name, follow button and progress bar views of one reused find-friends list row.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class FindFriendViewHolder
{
    ImageView imageView;
    TextView nameView;
    Button followButton;
    ProgressBar progressBar;
}
