/*
 * Shows the user's cities with a trailing null entry that the list treats as an add row: tapping
 * it opens SearchCitiesActivity for a result, and tapping any other row asks before removing that
 * city on the server. The list is loaded once in onCreate. After that, removal and the returned
 * added city change it in place and notify the adapter rather than reloading. The swipe layout
 * only serves as a loading spinner.
 */
package com.drarevex.eventtus.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.CityAdapter2;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.ChangeCityRequest;
import com.drarevex.eventtus.android.loaders.CitiesRequest;
import com.drarevex.eventtus.android.models.City;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

/**
 * My cities, opened from SettingActivity's location entry: the user's cities (CitiesRequest with no
 * query) in CityAdapter2, whose last row adds a city through SearchCitiesActivity. Tapping a city
 * asks to remove it (ChangeCityRequest with removing set).
 */
public class CitiesActivity extends KitkatStatusBarActivity {

    /**
     * Request code for SearchCitiesActivity, matched in onActivityResult.
     */
    static final int ADD_CITY = 1;

    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout parentLayout;
    /**
     * Made anew on each successful load; removal and addition only notify it.
     */
    CityAdapter2 cityAdapter;
    /**
     * The user's cities and, last, a null entry that CityAdapter2 draws as the "add city" row.
     */
    ArrayList<City> cities;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);
        parentLayout = (LinearLayout) findViewById(R.id.parent);
        getSupportActionBar().setTitle(getString(R.string.my_cities));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The layout's search box is hidden, because cities here come only from the load and not
        // from a query.
        findViewById(R.id.search_box).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.ListView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue,
                R.color.loader_red, R.color.loader_orange);
        // The pull gesture is off; loadCities drives the spinner itself.
        swipeRefresh.setEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null row is last. With two cities the list holds three entries: position 2
                // opens the search, and positions 0 and 1 ask to remove. Taps cannot come before a
                // load succeeds, because no adapter is set until then.
                if (position == cities.size() - 1) {
                    startActivityForResult(new Intent(CitiesActivity.this, SearchCitiesActivity.class), ADD_CITY);
                } else {
                    confirmRemove(cities.get(position));
                }
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
        loadCities();
    }

    final void loadCities() {
        if (AppUtils.isNetworkAvailable(this)) {
            // Posted rather than called directly so the spinner shows even when set during
            // onCreate, before the layout has run.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            final CitiesRequest request = new CitiesRequest(this);
            request.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    swipeRefresh.setRefreshing(false);
                    if (result) {
                        // The sentinel is appended to the request's own list; on failure the
                        // spinner stops and the screen stays empty.
                        cities = request.cities;
                        cities.add(null);
                        cityAdapter = new CityAdapter2(CitiesActivity.this, cities);
                        listView.setAdapter(cityAdapter);
                    }
                }
            });
            request.enqueueCities();
        } else {
            AppUtils.showNoInternetToast(this);
        }
    }

    final void confirmRemove(final City city) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The city's name fills remove_city_msg; the negative button has no listener and only
        // closes the dialog.
        builder.setMessage(getString(R.string.remove_city_msg, city.name))
                .setPositiveButton(getString(R.string.remove_city), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeCity(city);
                    }
                })
                .setNegativeButton(getString(R.string.no), null);
        // Skips the dialog when the activity is finishing, where showing a window can fail.
        if (!isFinishing())
            builder.create().show();
    }

    final void removeCity(final City city) {
        if (AppUtils.isNetworkAvailable(this)) {
            ChangeCityRequest request = new ChangeCityRequest(this, city.cityId);
            request.removing = true;
            request.setListener(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        // The row leaves the list only after the server confirms; remove(Object)
                        // drops the first entry equal to the tapped city.
                        cities.remove(city);
                        cityAdapter.notifyDataSetChanged();
                    }
                }
            });
            request.changeCity();
        } else {
            AppUtils.showNoInternetToast(this);
        }
    }

    /**
     * SearchCitiesActivity has already sent the new city to the server; it joins the list before
     * the "add city" row unless the user has it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // cities stays null until a load succeeds, so a city returned before then is not added.
        if (requestCode == ADD_CITY && resultCode == Activity.RESULT_OK && data != null && cities != null) {
            City city = (City) data.getSerializableExtra(getString(R.string.location));
            for (City mine : cities) {
                // A city already in the list, matched by cityId, is dropped; the null add row is
                // skipped by the check.
                if (mine != null && mine.cityId.equals(city.cityId)) return;
            }
            // Inserting at size minus one keeps the add row last: [A, B, null] becomes [A, B, C,
            // null].
            cities.add(cities.size() - 1, city);
            cityAdapter.notifyDataSetChanged();
        }
    }
}
