/*
 * Caches a sponsor section header's title, its divider line and the nested list that holds that
 * section's sponsor rows.
 */
package com.drarevex.eventtus.android.adapters;

import android.view.View;
import android.widget.TextView;

import com.drarevex.eventtus.android.widget.LinearListView;

final class SectionViewHolder {
    TextView title;
    View line;
    LinearListView sponsorsLayout;

}
