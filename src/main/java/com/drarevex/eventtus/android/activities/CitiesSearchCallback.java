/*
 * Handles the answer to a CitiesRequest on the city search screen. On success it shows a toast
 * when nothing matched, or replaces the list's adapter with the cities found.
 */
package com.drarevex.eventtus.android.activities;

import android.widget.Toast;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.CityAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.CitiesRequest;
import com.drarevex.eventtus.android.models.City;

import java.util.ArrayList;

final class CitiesSearchCallback implements BooleanCallback {

    CitiesSearchCallback(SearchCitiesActivity activity, CitiesRequest citiesrequest) {
        this.activity = activity;
        this.searchTask = citiesrequest;
    }

    @Override
    public final void onResult(boolean flag){
        // The spinner stops on every answer; a failed request shows nothing and leaves the current
        // list as it is.
        activity.swipeRefresh.setRefreshing(false);
        if (flag) {
            ArrayList<City> cities = searchTask.cities;
            // A null list and an empty one both count as no results, so the previous adapter and
            // its cities stay shown.
            if (cities == null || cities.size() == 0) {
                Toast.makeText(activity, activity.getString(R.string.no_search_results_msg), Toast.LENGTH_SHORT).show();
            } else {
                activity.cityAdapter = new CityAdapter(activity, cities);
                activity.listView.setAdapter(activity.cityAdapter);
            }
        }
    }

    final SearchCitiesActivity activity;
    final CitiesRequest searchTask;
}
