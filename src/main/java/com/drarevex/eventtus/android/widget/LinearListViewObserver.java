/*
 * Rebuilds a LinearListView's children from its adapter whenever the data changes, and clears them
 * when the data is invalidated.
 */
package com.drarevex.eventtus.android.widget;

import android.database.DataSetObserver;
import android.view.View;

final class LinearListViewObserver extends DataSetObserver {
    LinearListView listView;
    final LinearListView owner;

    public LinearListViewObserver(LinearListView linearListView1, LinearListView linearListView) {
        owner = linearListView1;
        listView = linearListView;
    }

    @Override
    public void onChanged() {
        listView.removeAllViews();
        for (int i = 0; i < listView.adapter.getCount(); i++) {
            final View itemView = listView.adapter.getView(i, null, listView);

            // Each child carries its index as a tag, so the click handler reports the position it
            // had when the list was last rebuilt.
            itemView.setTag(Integer.valueOf(i));
            listView.addView(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after the rebuild
                    // still receives clicks.
                    if (listView.listener != null) {
                        listView.listener.onItemClick((Integer) itemView.getTag());
                    }
                }
            });

            listView.adapter.getCount();
        }
        super.onChanged();
    }

    @Override
    public void onInvalidated() {
        listView.removeAllViews();
        super.onInvalidated();
    }
}
