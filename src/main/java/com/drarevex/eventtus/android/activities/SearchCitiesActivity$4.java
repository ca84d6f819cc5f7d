package com.drarevex.eventtus.android.activities;

final class SearchCitiesActivity$4 implements Runnable {

    SearchCitiesActivity$4(SearchCitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs from a post, so it takes effect after the view is laid out.
        activity.swipeRefresh.setRefreshing(true);
    }

    final SearchCitiesActivity activity;
}
