/*
 * Keeps a city row's arrow and name views between getView calls.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.TextView;

final class CityViewHolder2 {
	TextView arrow;
	TextView name;
}
