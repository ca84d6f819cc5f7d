/*
 * Holds the child views of one announcement row so AnnouncementAdapter looks them up once per
 * inflated view.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class AnnouncementViewHolder{
    
    TextView displayNameView;
    ImageView avatarView;
    ImageView postImageView;
    TextView textView;
    TextView iconView;
    TextView timeView;
}
