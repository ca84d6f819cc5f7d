/*
 * Search box listener that starts a city search only when the query is submitted; typing alone
 * starts nothing.
 */
package com.drarevex.eventtus.android.activities;

import android.support.v7.widget.SearchView;

final class CitySearchQueryListener implements SearchView.OnQueryTextListener {

    CitySearchQueryListener(SearchCitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String query){
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query){
        // Searches with the submitted text, then hides the keyboard so the results can be seen.
        SearchCitiesActivity.searchCities(activity, query);
        activity.hideKeyboard();
        return true;
    }

    final SearchCitiesActivity activity;
}
