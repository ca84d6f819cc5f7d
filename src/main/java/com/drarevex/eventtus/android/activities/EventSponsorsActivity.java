/*
 * Shows an event's sponsors grouped under their sponsor levels in a sectioned list, with a search
 * box that narrows the list by display name. onCreate first reads cached levels and sponsors. When
 * a network is available and the levels have expired, it fetches levels and then loads sponsors
 * from inside the levels callback, so sponsors load only after levels succeed. showSponsors builds
 * the full level-to-sponsors map behind the adapter. Search builds a filtered map and adapter, and
 * the close button puts the full one back. The swipe layout serves only as a loading spinner.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.SponsorSectionAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.LevelsLoader;
import com.drarevex.eventtus.android.loaders.SponsorsLoader;
import com.drarevex.eventtus.android.models.Badge;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Ticket;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EventSponsorsActivity extends KitkatStatusBarActivity {

    ListView sponsorsList;
    /**
     * Maps each level count to that level's sponsors, in the order of levels. showSponsors
     * rebuilds it, and it is kept so the search close button can restore the unfiltered list.
     */
    LinkedHashMap<Integer, ArrayList<Ticket>> sponsorsByLevel;

    /**
     * Replaced by a new instance each time the list switches between full and filtered content.
     */
    SponsorSectionAdapter adapter;

    protected Event2 event;
    String hashtag;

    /**
     * Set from the loaders, first from cache in onCreate and again in the fetch callbacks.
     * sponsors stays null until a load returns it, and onCreateOptionsMenu uses that to decide
     * whether search is shown.
     */
    protected ArrayList<Ticket> sponsors;
    protected ArrayList<Badge> levels;

    SwipeRefreshLayout refreshLayout;

    MenuItem searchItem;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the base activity's content layout params after a configuration change on
        // KitKat and later, as onCreate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            refreshLayout.setLayoutParams(contentLayoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Any exception while building or logging the analytics event is swallowed, including one
        // from event being null, so analytics cannot stop the screen from starting.
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("Event_Id", event.name);
            FlurryAgent.logEvent(getString(R.string.event_sponsor_list), parameters);
        } catch (Exception e) {
            // Do Nothing
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);

        searchItem = menu.findItem(R.id.menu_search);
        // The menu may be created before or after data arrives. Here the item is shown only if
        // sponsors is already set; otherwise showSponsors makes it visible later.
        if (sponsors != null)
            searchItem.setVisible(true);
        else
            searchItem.setVisible(false);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search));

        // reach the search text layout through the search view's child hierarchy
        LinearLayout searchBar = (LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2);
        LinearLayout searchTextLayout = (LinearLayout) searchBar.getChildAt(1);

        // The text field and the close button found below are siblings in this layout. Both are
        // reached by position in the SearchView's internal hierarchy, so these casts depend on
        // that layout.
        final AutoCompleteTextView searchText = (AutoCompleteTextView) searchTextLayout.getChildAt(0);
        searchText.setHintTextColor(resources.getColor(R.color.actionbar_title_color));
        searchText.setTextColor(resources.getColor(R.color.actionbar_title_color));

        searchTextLayout.setBackgroundResource(R.drawable.search_edit_text_design);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                // Example: sponsors Acme (levelId 3) and Beta (levelId 5), levels with counts 3, 5
                // and 7, query "ac". matchingSponsors becomes [Acme], the map becomes {3: [Acme],
                // 5: [], 7: []}, and matchingLevels ends as [level 3], so only levels with a match
                // appear as sections.
                ArrayList<Ticket> matchingSponsors = new ArrayList<>();
                ArrayList<Badge> matchingLevels = new ArrayList<>();

                // Gets an entry for every level, left empty when nothing matched; matchingLevels
                // lists only the levels with at least one match.
                LinkedHashMap<Integer, ArrayList<Ticket>> matchingSponsorsMap = new LinkedHashMap<>();

                // first loop through all sponsors
                // and find matching sponsors
                for (int i = 0; i < sponsors.size(); i++) {
                    Ticket sponsor = sponsors.get(i);
                    // Case-insensitive substring match, so an empty query matches every sponsor.
                    if (sponsor.getDisplayName().toLowerCase()
                            .contains(s.toLowerCase()))
                        matchingSponsors.add(sponsor);
                }

                // loop through all levels
                // and add sponsors that match filter
                for (int i = 0; i < levels.size(); i++) {
                    Badge level = levels.get(i);
                    ArrayList<Ticket> sponsorsList = new ArrayList<>();

                    // loop through all matched sponsors
                    for (int j = 0; j < matchingSponsors.size(); j++) {
                        Ticket sponsor = matchingSponsors.get(j);
                        // if found sponsor for this level then add
                        // this level and the sponsor to the lists
                        if ((sponsor.levelId == level.count)
                                && sponsor.getDisplayName().toLowerCase()
                                .contains(s.toLowerCase())) {
                            // The level is added once per matching sponsor, so a level with two
                            // matches appears twice here until the set below removes the repeat.
                            matchingLevels.add(level);
                            sponsorsList.add(sponsor);
                        }
                    }

                    // add sponsors list to level list
                    matchingSponsorsMap.put(level.count, sponsorsList);
                }

                // The set removes the repeated level entries, and LinkedHashSet iteration keeps
                // the levels' original order.
                Set<Badge> noDuplicateMatchingLevels = new LinkedHashSet<>();
                noDuplicateMatchingLevels.addAll(matchingLevels);
                matchingLevels.clear();
                matchingLevels.addAll(noDuplicateMatchingLevels);

                // display new adapter with matching sponsors
                adapter = new SponsorSectionAdapter(EventSponsorsActivity.this, matchingLevels, matchingSponsorsMap, event, hashtag);
                sponsorsList.setAdapter(adapter);

                // hide keyboard
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });

        ImageView closeBtn = (ImageView) searchTextLayout.getChildAt(1);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field means the user is leaving search, so the view collapses.
                // Otherwise only the text is cleared and the search box stays open.
                if (AppUtils.isBlank(searchText.getText().toString()))
                    searchView.setIconified(true);
                else
                    searchText.setText("");

                // display adapter with all sponsors again
                adapter = new SponsorSectionAdapter(EventSponsorsActivity.this, levels, sponsorsByLevel, event, hashtag);
                sponsorsList.setAdapter(adapter);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    public final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * setRefreshing is posted to the layout's message queue instead of being called directly, so
     * it runs after the current work. This lets onCreate start the spinner before the layout has
     * been drawn.
     */
    public final void startRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public final void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsors_list_layout);

        // Get event basic info
        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
        // Only passed through to the adapter; it is null if the extra is absent.
        hashtag = getIntent().getStringExtra(getString(R.string.hashtag));

        // setup action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.sponsors));
        // setup swipe to refresh action
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Pull-to-refresh is off; the layout only shows the spinner through startRefreshing and
        // stopRefreshing.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);

        sponsorsList = (ListView) findViewById(R.id.list);

        // Both loaders are created up front so the cache path and the network path below share
        // them, and the callbacks capture them as finals.
        final LevelsLoader levelsLoader = new LevelsLoader(this, event.name);
        final SponsorsLoader sponsorsLoader = new SponsorsLoader(this, event.name);

        // Cached data is read only when the session has an event id. Sponsors are read only when
        // the cached levels are non-empty, and shown only when both lists are non-empty, because
        // showSponsors iterates both.
        if (AppUtils.isNotBlank(SessionStore.getEventId(this))) {
            // Get sponsor levels
            levelsLoader.setCacheKey(event.name + "/levels");
            levelsLoader.loadCached();

            // Get sponsors
            sponsorsLoader.setCacheKey(event.name + "/sponsors");
            sponsorsLoader.loadCached();

            levels = levelsLoader.getLevels2();
            // if sponsor levels are found
            // try get sponsors
            if (levels != null && levels.size() > 0) {
                sponsors = sponsorsLoader.getSponsors();

                // if sponsor are found then
                // display them
                if (sponsors != null && sponsors.size() > 0)
                    showSponsors();
            }
        }

        // if there is internet connection
        if (AppUtils.isNetworkAvailable(this)) {
            // if sponsor levels expired
            // then refresh them
            if (levelsLoader.isExpired()) {
                // start showing loading
                // while fetching sponsor levels
                startRefreshing();
                // The sponsors request is chained inside the levels callback, so it starts only
                // after a successful levels fetch. If the levels are not expired, nothing is
                // fetched and only cached data is shown.
                levelsLoader.setCallback(new BooleanCallback() {
                    @Override
                    public final void onResult(boolean success) {
                        // stop showing loading
                        stopRefreshing();

                        // After a failed levels fetch the spinner is already off and sponsors are
                        // not requested, so any cached list stays on screen.
                        if (!success)
                            return;

                        // levels is replaced before sponsors load, so showSponsors groups the new
                        // sponsors under the fetched levels.
                        levels = levelsLoader.getLevels2();

                        // start showing loading
                        // while fetching sponsors
                        startRefreshing();
                        sponsorsLoader.setCallback(new BooleanCallback() {
                            @Override
                            public final void onResult(boolean success) {
                                // On failure the shown list is left unchanged; the spinner is
                                // stopped in both cases.
                                if (success) {
                                    sponsors = sponsorsLoader.getSponsors();

                                    // if sponsor are found then
                                    // display them
                                    if (sponsors != null && sponsors.size() > 0)
                                        showSponsors();
                                }

                                // stop showing loading
                                stopRefreshing();
                            }
                        });
                        sponsorsLoader.loadSponsors();
                    }
                });

                // Starts the chain; the callback is set above before this call.
                levelsLoader.fetch();
            }
        } else
            AppUtils.showNoInternetToast(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            refreshLayout.setLayoutParams(contentLayoutParams);
    }

    /**
     * Groups sponsors by matching each sponsor's levelId to a level's count, keeping the order of
     * levels. A sponsor whose levelId matches no count is not listed, and a level without sponsors
     * gets an empty list. Requires levels and sponsors to be non-null.
     */
    protected final void showSponsors() {
        // Shows search if the menu already exists; otherwise onCreateOptionsMenu shows it, since
        // sponsors is set before every call here.
        if (searchItem != null)
            searchItem.setVisible(true);

        sponsorsByLevel = new LinkedHashMap<>();

        // for each level
        // find sponsors in it
        for (int j = 0; j < levels.size(); j++) {
            Badge level = levels.get(j);
            ArrayList<Ticket> sponsorsList = new ArrayList<>();

            // loop through all sponsors
            for (int k = 0; k < sponsors.size(); k++) {
                Ticket sponsor = sponsors.get(k);
                // if found sponsor for this level then add to list
                if (sponsor.levelId == level.count)
                    sponsorsList.add(sponsor);
            }

            sponsorsByLevel.put(level.count, sponsorsList);
        }

        adapter = new SponsorSectionAdapter(EventSponsorsActivity.this, levels, sponsorsByLevel, event, hashtag);
        sponsorsList.setAdapter(adapter);
    }
}
