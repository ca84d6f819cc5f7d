/*
 * Turns on the city search screen's swipe-refresh spinner when run; CitiesSearchCallback turns it
 * off when the search answers.
 */
package com.drarevex.eventtus.android.activities;

final class CitiesRefreshRunnable implements Runnable {

    CitiesRefreshRunnable(SearchCitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.swipeRefresh.setRefreshing(true);
    }

    final SearchCitiesActivity activity;
}
