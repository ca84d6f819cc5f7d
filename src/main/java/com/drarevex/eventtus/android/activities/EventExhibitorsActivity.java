/*
 * Lists an event's exhibitors and lets the user search them from the action bar. onCreate first
 * shows any locally stored list (when SessionStore holds an event id), then fetches the list from
 * the network. onCreateOptionsMenu wires a SearchView whose submit starts a separate query fetch.
 * Two lists are kept: exhibitors holds the full, unfiltered list and searchResults the latest
 * query's hits. The single ExhibitorListAdapter is pointed at one or the other, together with the
 * keyword held in searchQuery. Clearing the query, by text change or the clear button, swaps the
 * adapter back to exhibitors and hides the message. The swipe layout takes no gestures and serves
 * only as a loading indicator.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.ExhibitorListAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.ExhibitorsLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.PlaceInfo;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventExhibitorsActivity extends KitkatStatusBarActivity {
    SwipeRefreshLayout swipeRefresh;
    Event2 event;
    /**
     * exhibitors is the full list restored whenever a search is cleared; searchResults is replaced
     * with a fresh list on each submit and then with the loader's reply.
     */
    ArrayList<PlaceInfo> exhibitors, searchResults;
    FrameLayout parentLayout;
    /**
     * Null until the first search or clear; the submit callback compares it with its own query to
     * drop replies to superseded searches.
     */
    String searchQuery;
    ExhibitorListAdapter exhibitorAdapter;
    /**
     * Read from the intent and passed unchanged to every ExhibitorListAdapter built here.
     */
    String hashtag;

    //Error message views
    TextView messageText, iconText;
    View messageLayout;
    ListView listView;

    /**
     * Each ExhibitorsLoader here is created with page number 1 and this size.
     */
    int pageSize = 30;

    @Override
    protected void onStart() {
        super.onStart();
        // Any exception from building the parameters or from the analytics call is ignored, so
        // logging cannot stop onStart.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Event_Id", event.name);
            FlurryAgent.logEvent(getString(R.string.event_exhibitor_list), params);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.menu_search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

        searchView.setQueryHint(getString(R.string.search));

        // The edit box is reached by child index inside the SearchView's own view tree: the first
        // child, then its third child, then that one's second child. Each cast depends on that
        // structure, and the same container's second child is taken as the clear button further
        // down.
        LinearLayout linearLayout1 = (LinearLayout) searchView.getChildAt(0);
        LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
        LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);

        linearLayout3.setBackgroundResource(R.drawable.search_edit_text_design);
        final AutoCompleteTextView autoComplete = (AutoCompleteTextView) linearLayout3.getChildAt(0);

        autoComplete.setHintTextColor(resources.getColor(R.color.actionbar_title_color));
        autoComplete.setTextColor(resources.getColor(R.color.actionbar_title_color));


        //define listener to handle Search button click
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // Stored before the fetch so the callback can tell whether its query is still the
                // latest; e.g. submitting "a" then "ab" leaves searchQuery as "ab", so the reply
                // for "a" fails the equals check and is ignored.
                EventExhibitorsActivity.this.searchQuery = query;

                //clear search results whenever a new query is fired
                searchResults = new ArrayList<PlaceInfo>();
                // Only hides the message and posts the spinner; the fetch is started by the loader
                // below.
                loadExhibitors();
                final ExhibitorsLoader exhibitorsLoader1 = new ExhibitorsLoader(EventExhibitorsActivity.this, event.name, 1, pageSize, searchQuery);

                exhibitorsLoader1.setCallback(new BooleanCallback() {

                    @Override
                    public void onResult(boolean result) {
                        // The spinner is stopped for every reply, including ignored stale ones and
                        // failures.
                        hideRefresh();

                        // A response for a query that is no longer the active one is ignored.
                        if (result && query.equals(searchQuery)) {
                            if (AppUtils.isNotBlank(searchQuery)) {
                                //show only search results when a search is fired and remove last search data.
                                searchResults = exhibitorsLoader1.getExhibitors();
                                // With no adapter (nothing loaded before), one is created for the
                                // results.
                                if (exhibitorAdapter == null) {
                                    // Filled with an empty list so that clearing the search later
                                    // hands the adapter an empty list rather than null.
                                    if (exhibitors == null) {
                                        exhibitors = new ArrayList<PlaceInfo>();
                                    }
                                    exhibitorAdapter = new ExhibitorListAdapter(EventExhibitorsActivity.this, searchResults, event, hashtag);
                                    listView.setAdapter(exhibitorAdapter);
                                }
                                // The same adapter, whether just built or showing the full list,
                                // is reused by swapping its list and keyword.
                                exhibitorAdapter.keyword = searchQuery;
                                exhibitorAdapter.exhibitors = searchResults;
                                exhibitorAdapter.notifyDataSetChanged();
                                // The message was hidden by loadExhibitors at submit time, so it
                                // reappears only for a query with no hits.
                                if (searchResults.size() == 0) {
                                    //show no search results message
                                    messageLayout.setVisibility(View.VISIBLE);
                                    messageText.setText(getString(R.string.no_search_results_msg));
                                    iconText.setText(resources.getString(R.string.icon_search));
                                }
                            } else {
                                // With a blank query, the reply is treated as the full list, and
                                // the adapter is replaced only when that list is non-empty, so an
                                // empty reply keeps whatever was shown.
                                if (exhibitorsLoader1.getExhibitors().size() > 0) {
                                    exhibitors = exhibitorsLoader1.getExhibitors();
                                    exhibitorAdapter = new ExhibitorListAdapter(EventExhibitorsActivity.this, exhibitors, event, hashtag);
                                    exhibitorAdapter.keyword = searchQuery;
                                    listView.setAdapter(exhibitorAdapter);
                                }
                            }
                        }
                    }
                });

                exhibitorsLoader1.fetch();

                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only a change to blank text does anything; typing does not filter, and a search
                // runs only on submit.
                if (AppUtils.isBlank(newText)) {
                    //when search query is removed revert back to initial loaded results and hide the message.
                    searchQuery = "";
                    if (exhibitorAdapter != null) {
                        exhibitorAdapter.keyword = searchQuery;
                        exhibitorAdapter.exhibitors = exhibitors;
                        exhibitorAdapter.notifyDataSetChanged();
                    }
                    hideMessage();
                }
                return true;
            }
        });

        ImageView clearButton = (ImageView) linearLayout3.getChildAt(1);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap empties the text and the second tap, on empty text, collapses the
                // search view; both restore the full list.
                if (AppUtils.isBlank(autoComplete.getText().toString())) {
                    //close search view when search text is empty
                    searchView.setIconified(true);
                } else {
                    //Clear the search text
                    autoComplete.setText("");
                }
                //clear the search query and reset initial search results
                searchQuery = "";
                // The adapter is null if nothing has loaded yet, and then there is no list to
                // restore.
                if (exhibitorAdapter != null) {
                    exhibitorAdapter.keyword = searchQuery;
                    exhibitorAdapter.exhibitors = exhibitors;
                    exhibitorAdapter.notifyDataSetChanged();
                }
                hideMessage();
            }
        });


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    public final void hideRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    final void hideMessage() {
        messageLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the loading state only; callers start the actual fetch themselves.
     */
    public final void loadExhibitors() {
        hideMessage();

        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_fragment);

        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        hashtag = getIntent().getStringExtra(getString(R.string.hashtag));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.exhibitors));

        parentLayout = (FrameLayout) findViewById(R.id.parent);
        parentLayout.setBackgroundResource(R.color.white);

        messageText = (TextView) findViewById(R.id.Text);
        messageLayout = findViewById(R.id.msg_layout);
        iconText = (TextView) findViewById(R.id.icon);

        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        iconText.setTypeface(font);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Disabled so pull gestures do nothing; setRefreshing still drives the spinner.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);

        listView = (ListView) findViewById(R.id.list);

        // One loader serves both the local read and the network fetch, so canLoadMore below is
        // asked after any loadLocal call has run on it.
        final ExhibitorsLoader exhibitorsLoader = new ExhibitorsLoader(this, event.name, 1, pageSize);

        if (AppUtils.isNotBlank(SessionStore.getEventId(this))) {
            // The endpoint is set only on the local path, before loadLocal.
            exhibitorsLoader.setEndpoint(event.name + "/exhibitors");
            exhibitorsLoader.loadLocal();
            exhibitors = exhibitorsLoader.getExhibitors();

            // An empty or missing local list leaves exhibitorAdapter null, so the first network
            // reply with items builds it.
            if (exhibitors != null && exhibitors.size() > 0) {
                exhibitorAdapter = new ExhibitorListAdapter(this, exhibitors, event, hashtag);
                exhibitorAdapter.keyword = searchQuery;
                listView.setAdapter(exhibitorAdapter);
            }
        }

        if (AppUtils.isNetworkAvailable(this)) {
            // No fetch and no spinner when the loader reports nothing more to load.
            if (exhibitorsLoader.canLoadMore()) {
                //load exhibitors when connect to internet
                loadExhibitors();
                exhibitorsLoader.setCallback(new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        hideRefresh();

                        if (result) {
                            // While a search is on screen, the reply only replaces the stored full
                            // list, which is shown when the search is cleared.
                            if (AppUtils.isNotBlank(searchQuery)) {
                                //a search is shown: keep the full list for when it is cleared
                                if (exhibitorsLoader.getExhibitors().size() > 0) {
                                    exhibitors = exhibitorsLoader.getExhibitors();
                                }

                            } else {
                                // With no active search, a non-empty reply replaces the adapter
                                // and list, including any list shown from local storage.
                                if (exhibitorsLoader.getExhibitors().size() > 0) {
                                    exhibitors = exhibitorsLoader.getExhibitors();
                                    exhibitorAdapter = new ExhibitorListAdapter(EventExhibitorsActivity.this, exhibitors, event, hashtag);
                                    exhibitorAdapter.keyword = searchQuery;
                                    listView.setAdapter(exhibitorAdapter);
                                }
                            }

                        }
                    }
                });
                exhibitorsLoader.fetch();
            }
        } else {
            // Offline, only a toast is shown; a locally loaded list, if any, stays and no message
            // is set.
            AppUtils.showNoInternetToast(this);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            parentLayout.setLayoutParams(contentLayoutParams);
        }
    }
}
