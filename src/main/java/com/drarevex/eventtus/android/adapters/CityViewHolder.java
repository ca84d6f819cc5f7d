/*
 * Caches the two text views of a city row so recycled rows can skip findViewById.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.TextView;

final class CityViewHolder {
	TextView name;
	TextView arrow;
}
