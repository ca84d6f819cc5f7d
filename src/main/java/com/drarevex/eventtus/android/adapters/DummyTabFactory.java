package com.drarevex.eventtus.android.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content for TabPagerAdapter: an empty view of zero size, since the page shown for a tab is
 * the fragment in the ViewPager.
 */
final class DummyTabFactory implements TabHost.TabContentFactory {
    private final Context context;

    DummyTabFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
