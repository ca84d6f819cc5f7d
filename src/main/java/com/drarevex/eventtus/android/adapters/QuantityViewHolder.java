/*
 * Holds the single text view of a quantity row so recycled rows skip the lookup.
 */
package com.drarevex.eventtus.android.adapters;

import android.widget.TextView;

final class QuantityViewHolder {
    TextView quantity;
}
