/*
 * Holds a tour page's image view while TourPagerAdapter fills it.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.ImageView;

final class TourViewHolder
{
   ImageView image;
}
