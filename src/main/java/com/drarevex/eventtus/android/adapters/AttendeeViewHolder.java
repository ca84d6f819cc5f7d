/*
 * Caches an attendee row's child views once at inflation, so rebinding a recycled row skips
 * findViewById.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class AttendeeViewHolder
{
   TextView name, title, company, message, mobile;
   ImageView image;
   ProgressBar progressBar;
}
