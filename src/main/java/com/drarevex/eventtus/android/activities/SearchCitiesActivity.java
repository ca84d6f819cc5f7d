/*
 * Shows a city search screen where queries typed into an action-bar search field start a network
 * request whose results fill a list. onCreate binds the list, a hidden search box and a
 * swipe-refresh layout. onCreateOptionsMenu styles the action-bar search field and attaches the
 * query listener. searchCities runs a single search. On API 19 and above, the parent layout gets
 * the inherited contentLayoutParams both at creation and after each configuration change.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.CityAdapter;
import com.drarevex.eventtus.android.loaders.CitiesRequest;
import com.drarevex.eventtus.android.utils.AppUtils;

public class SearchCitiesActivity extends KitkatStatusBarActivity {

    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    CityAdapter cityAdapter;
    LinearLayout parentLayout;

    /**
     * Static and package-private, so the activity is passed in explicitly. Focus moves from the
     * search box to the list before loading. With no network it only shows a toast and leaves the
     * list unchanged. The callback receives both the activity and the request it belongs to.
     */
    static void searchCities(SearchCitiesActivity activity, String query) {
        activity.searchBox.clearFocus();
        activity.listView.requestFocus();
        if (AppUtils.isNetworkAvailable(activity)) {
            activity.swipeRefresh.post(new CitiesRefreshRunnable(activity));
            CitiesRequest searchTask = new CitiesRequest(activity, query);
            searchTask.setListener(new CitiesSearchCallback(activity, searchTask));
            searchTask.enqueueCities();
        } else {
            AppUtils.showNoInternetToast(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied after every configuration change so that the layout keeps the inherited
        // contentLayoutParams on API 19 and above.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    /**
     * Set to GONE in onCreate; searchCities only uses it to clear focus.
     */
    EditText searchBox;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search));
        // setIconified(false) shows the search field already expanded as soon as the menu is
        // built.
        searchView.setIconified(false);
        // Reaches the text field through fixed child indices (0, then 2, 1, 0) inside the
        // SearchView. The casts hold only for that exact view hierarchy; any other layout fails
        // here with a ClassCastException or NullPointerException.
        LinearLayout searchPlate = (LinearLayout) searchView.getChildAt(0);
        LinearLayout searchView1 = (LinearLayout)searchPlate.getChildAt(2);
        LinearLayout searchView2 = (LinearLayout)searchView1.getChildAt(1);
        searchView2.setBackgroundResource(R.drawable.search_edit_text_design);
        AutoCompleteTextView searchSrcText = (AutoCompleteTextView) searchView2.getChildAt(0);
        searchSrcText.setHintTextColor(resources.getColor(R.color.actionbar_title_color));
        searchSrcText.setTextColor(resources.getColor(R.color.actionbar_title_color));

        searchView.setOnQueryTextListener(new CitySearchQueryListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);
        parentLayout = (LinearLayout)findViewById(R.id.parent);
        getSupportActionBar().setTitle(getString(R.string.add_city));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchBox = (EditText) findViewById(R.id.search_box);
        searchBox.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.ListView);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue,
                R.color.loader_red, R.color.loader_orange);
        // Pull-to-refresh is disabled, so the layout's spinner is driven only from code while a
        // search runs.
        swipeRefresh.setEnabled(false);

        // handling list clicks
        listView.setOnItemClickListener(new CityItemClickListener(this));
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }
}
