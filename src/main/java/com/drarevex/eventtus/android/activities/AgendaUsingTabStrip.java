/*
 * Shows an event's agenda as one swipeable page per day under a tab strip, plus a second pager in
 * a sliding-up panel with each day's public sessions. Agenda days and tracks come from saved
 * instance state or from AgendaController, first from cache and then from the network.
 * setupDayPages and setupMyAgendaPages then build the tab titles and feed the two pagers. The day
 * pages can be narrowed by the tracks ticked in a popup menu and by a search query. Both filters
 * write to fragments looked up by the tag "android:switcher:<pager id>:<index>", and pages whose
 * fragment or view does not exist yet are skipped. Session edits returned through onActivityResult
 * are copied back into the days and pushed to both pagers.
 */
package com.drarevex.eventtus.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.fragments.AgendaDayFragment;
import com.drarevex.eventtus.android.loaders.AgendaController;
import com.drarevex.eventtus.android.models.AgendaDay;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.Session;
import com.drarevex.eventtus.android.models.StringTriple;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.DateUtil;
import com.drarevex.eventtus.android.utils.SessionStore;
import com.drarevex.eventtus.android.widget.PagerSlidingTabStrip;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgendaUsingTabStrip extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null until onCreateOptionsMenu runs, so the load paths check it before changing the filter's
     * visibility.
     */
    MenuItem filterItem;
    Event2 event;
    String searchQuery;

    /**
     * Main agenda data. Its sessions are filtered for display but never removed from these lists.
     */
    ArrayList<AgendaDay> days;
    /**
     * Derived from days by setupMyAgendaPages: one entry per day holding only sessions whose
     * isPublic is true.
     */
    ArrayList<AgendaDay> myAgendaDays;
    // Array of strings storing dates of the agenda
    private String[] dayTitles;

    /**
     * Tab strip bound to pager; myAgendaTabs is bound to myAgendaPager.
     */
    private PagerSlidingTabStrip tabs;
    private PagerSlidingTabStrip myAgendaTabs;
    ViewPager pager;
    private ViewPager myAgendaPager;

    /**
     * Created on the first setup call and reused afterwards, so later loads only swap its items.
     */
    private AgendaPagerAdapter adapter;
    private AgendaPagerAdapter myAgendaAdapter;
    /**
     * Initial page index chosen by selectCurrentDateIndex. It keeps its last value when no day
     * matches today.
     */
    int dateIndex = 0;

    SlidingUpPanelLayout slidingLayout;
    LinearLayout bottomBar;
    TextView agendaIcon;
    TextView arrowIcon;
    Typeface iconTypeface;
    View dimView;
    /**
     * Static, so it holds the view of the most recently created instance of this activity.
     */
    public static SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Track triples: first is the id matched against a session's track, second is the display
     * name, third is a colour string.
     */
    ArrayList<StringTriple> tracks;
    PopupWindow tracksPopup;
    /**
     * Ids of ticked tracks. An empty list means no track filter is applied.
     */
    ArrayList<String> selectedTrackIds;
    RelativeLayout rootLayout;
    LayoutInflater inflater;
    /**
     * onActivityResult handles only results whose request code equals this value.
     */
    int requestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_layout);

        Toolbar mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(mainToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.agenda));
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The event is needed before loadAgenda, which builds the controller and cache URL from
        // event.name.
        event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));

        selectedTrackIds = new ArrayList<>();
        iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        swipeRefreshLayout.setOnRefreshListener(this);

        dimView = findViewById(R.id.dimbk);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        agendaIcon = (TextView) findViewById(R.id.agenda_icon);
        agendaIcon.setTypeface(iconTypeface);
        arrowIcon = (TextView) findViewById(R.id.arrow_icon);
        arrowIcon.setTypeface(iconTypeface);
        //Set-up Days tabStrip
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        //Set-up MyAgenda tabStrip
        myAgendaTabs = (PagerSlidingTabStrip) findViewById(R.id.my_agenda_tabs);
        myAgendaPager = (ViewPager) findViewById(R.id.my_agenda_pager);

        // Both tab strips get identical styling: 16-size text, no caps, white indicator, gray
        // underline.
        tabs.setTextSize(resources.getDimensionPixelSize(R.dimen.font_16));
        tabs.setAllCaps(false);
        //set indicator color
        tabs.setIndicatorColor(resources.getColor(R.color.white));
        //set tabstrip color
        tabs.setUnderlineColor(resources.getColor(R.color.gray_sep));
        tabs.setIndicatorHeight(resources.getDimensionPixelSize(R.dimen.padding_4));
        tabs.setUnderlineHeight(resources.getDimensionPixelSize(R.dimen.padding_2));
        tabs.setTabPaddingLeftRight(resources.getDimensionPixelOffset(R.dimen.padding_25));

        // Set margin between two fragemnt pages
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        myAgendaTabs.setTextSize(resources.getDimensionPixelSize(R.dimen.font_16));
        myAgendaTabs.setAllCaps(false);
        //set indicator color
        myAgendaTabs.setIndicatorColor(resources.getColor(R.color.white));
        //set tabstrip color
        myAgendaTabs.setUnderlineColor(resources.getColor(R.color.gray_sep));
        myAgendaTabs.setIndicatorHeight(resources.getDimensionPixelSize(R.dimen.padding_4));
        myAgendaTabs.setUnderlineHeight(resources.getDimensionPixelSize(R.dimen.padding_2));
        myAgendaTabs.setTabPaddingLeftRight(resources.getDimensionPixelOffset(R.dimen.padding_25));

        myAgendaPager.setPageMargin(pageMargin);

        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        // Only the bottom bar drags the panel, so swipes inside the pagers still page between
        // days.
        slidingLayout.setDragView(bottomBar);
        slidingLayout.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Flips the arrow glyph to match the panel: down when expanded, up when collapsed.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    arrowIcon.setText(resources.getString(R.string.icon_angle_down));
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    arrowIcon.setText(resources.getString(R.string.icon_angle_up));
                }
            }
        });
        // On KitKat and later, the root layout is pushed below the status bar by giving it a top
        // margin of statusBarHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentLayoutParams.topMargin = statusBarHeight;
            rootLayout.setLayoutParams(contentLayoutParams);
        }
        // After recreation, the saved days, My Agenda days, event and tracks are reused instead of
        // reloading. The ticked tracks and search query are not saved, so both start empty.
        if (savedInstanceState != null && savedInstanceState.getSerializable(getString(R.string.const_agenda)) != null) {
            if (savedInstanceState.getSerializable(getString(R.string.const_agenda)) != null) {
                days = (ArrayList<AgendaDay>) savedInstanceState.getSerializable(getString(R.string.const_agenda));
                myAgendaDays = (ArrayList<AgendaDay>) savedInstanceState.getSerializable("MYAGENDA");
                event = (Event2) savedInstanceState.getSerializable(getString(R.string.event_basic));
                tracks = (ArrayList<StringTriple>) savedInstanceState.getSerializable("TRACKS");
                // In a freshly created activity the menu does not exist yet. onCreateOptionsMenu
                // decides visibility from tracks instead.
                if (tracks != null && tracks.size() > 0 && filterItem != null) {
                    filterItem.setVisible(true);
                }
                // days is known to be non-null here from the check above. Pages are only built for
                // a non-empty agenda on a live activity.
                if (days.size() > 0 && !isFinishing()) {
                    setupDayPages();
                    setupMyAgendaPages();
                }
            }
        } else {
            loadAgenda();
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // days stays null until a load or restore supplies it, so page changes before that
                // do nothing.
                if (days != null) {
                    // Reapplies the track filter to the selected page and to the neighbours that
                    // pass the bound checks. filterSessionsBySearch then reapplies the search to
                    // every loaded page.
                    refreshPage(position);
                    // Refresh the pages next to current page(if exist).
                    if (position + 1 < days.size()) {
                        refreshPage(position + 1);
                    }
                    if (position - 1 > 0) {
                        refreshPage(position - 1);
                    }
                    filterSessionsBySearch();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Load the stored agenda data, then reload it when the network is available.
     */
    private void loadAgenda() {
        // The spinner start is posted to the view's queue rather than run at once, so it takes
        // effect after the current work on the UI thread.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        final AgendaController agendaController = new AgendaController(this, event.name);
        // The cache is read only when a non-blank event id is stored. Its days then show at once
        // while the network load is pending.
        if (AppUtils.isNotBlank(SessionStore.getEventId(this))) {
            agendaController.setUrl(event.name + "/agenda");
            agendaController.loadFromCache();
            days = agendaController.days;
            tracks = agendaController.tracks;
            if (tracks != null && tracks.size() > 0 && filterItem != null) {
                filterItem.setVisible(true);
            }
            if (days != null && days.size() > 0 && !isFinishing()) {
                setupDayPages();
                setupMyAgendaPages();
            }
        }

        // The network result replaces the cached days and tracks only when the callback reports
        // success. On failure the cached pages stay and only the spinner stops.
        if (AppUtils.isNetworkAvailable(this)) {
            // The callback may fire before or after the menu exists, hence the three-way handling
            // of filterItem.
            agendaController.setCallback(new BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        days = agendaController.days;
                        tracks = agendaController.tracks;
                        if (filterItem == null) {
                            // the menu is not made yet: onCreateOptionsMenu shows the filter as tracks say
                        } else if (tracks.size() > 0) {
                            filterItem.setVisible(true);
                        } else {
                            filterItem.setVisible(false);
                        }
                        // Both pagers are rebuilt from the new days. setupMyAgendaPages re-derives
                        // the public sessions from them.
                        if (days.size() > 0 && !isFinishing()) {
                            setupDayPages();
                            setupMyAgendaPages();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            agendaController.load();
        } else {
            // Without a network only the cached data, if any, is shown, and the spinner is stopped
            // here.
            AppUtils.showNoInternetToast(this);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Shows one day page with the track filter applied. With ticked tracks, only sessions whose
     * track id is among them are kept, so sessions without a track drop out. For example, with
     * {t1} selected, sessions on t1, t2 and no track reduce to the t1 one. With no ticked tracks,
     * the full day list is shown.
     */
    private void refreshPage(int index) {
        ArrayList<Session> toDisplaySessions = new ArrayList<>();
        ArrayList<Session> sessions = days.get(index).sessions;
        // Returns null when that page's fragment hasn't been created; the update is then skipped.
        AgendaDayFragment agendaDayFragment = ((AgendaDayFragment) getSupportFragmentManager().
                findFragmentByTag("android:switcher:" + R.id.pager + ":" + index));
        if (selectedTrackIds.size() > 0) {
            for (int i = 0; i < sessions.size(); i++) {
                if (sessions.get(i).track != null && selectedTrackIds.contains(sessions.get(i).track.first)) {
                    toDisplaySessions.add(sessions.get(i));
                }
            }
            if (agendaDayFragment != null && agendaDayFragment.getView() != null) {
                agendaDayFragment.resetSessions(toDisplaySessions);
            }
        } else if(agendaDayFragment != null && agendaDayFragment.getView() != null){
            agendaDayFragment.resetSessions(sessions);
        }
    }

    /**
     * Setup the pages of Agenda days
     */
    final void setupDayPages() {
        // Titles are rebuilt on each call, one per day, in days order.
        dayTitles = new String[days.size()];
        SimpleDateFormat sdfDay;
        SimpleDateFormat sdfDate;
        SimpleDateFormat sdfMonth;
        String day;
        String date;
        String month;
        for (int i = 0, count = days.size(); i < count; i++) {
            // Formatters use Locale.US, so month names stay in English whatever the device
            // language.
            sdfDay = new SimpleDateFormat("EEEE", Locale.US);
            day = sdfDay.format(days.get(i).date);
            sdfMonth = new SimpleDateFormat("MMM", Locale.US);
            month = sdfMonth.format(days.get(i).date);
            sdfDate = new SimpleDateFormat("d", Locale.US);
            date = sdfDate.format(days.get(i).date);
            // Builds an HTML title. For the second day dated March 22 this gives "<b>" +
            // upper-cased day label + " 2,</b>22<sup><small>ND</small></sup> MAR". "d" yields the
            // unpadded day of month, so Integer.valueOf gets 1 to 31.
            dayTitles[i] = "<b>" + getString(R.string.day).toUpperCase() + " " + (i + 1) + ",</b>" + date.toUpperCase()
                    + "<sup><small>" + ordinalSuffix(Integer.valueOf(date)).toUpperCase() + "</small></sup>" + " " + month.toUpperCase();
        }
        // Must run before the current item is chosen below, since it sets dateIndex.
        selectCurrentDateIndex();
        // The first call creates and attaches the adapter. Later calls only replace its items and
        // notify it.
        if (adapter == null) {
            adapter = new AgendaPagerAdapter(this, getSupportFragmentManager(), dayTitles, days);
            pager.setAdapter(adapter);
        } else {
            adapter.items = days;
            adapter.notifyDataSetChanged();
        }

        //Set the current item
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem());
        } else {
            pager.setCurrentItem(dateIndex);
        }
        // Rebinding the strip makes it redraw its tabs for the current adapter contents.
        tabs.setViewPager(pager);
    }

    /**
     * Setup the pages of MyAgenda days, keeping only the public sessions of each day of the main Agenda
     */
    final void setupMyAgendaPages() {
        // A fresh list is built each time, so days and its session lists are never modified here.
        myAgendaDays = new ArrayList<>();
        // Overwrites dayTitles with the same titles setupDayPages computed from the same days.
        dayTitles = new String[days.size()];
        SimpleDateFormat sdfDay;
        SimpleDateFormat sdfDate;
        SimpleDateFormat sdfMonth;
        String day;
        String date;
        String month;
        ArrayList<Session> allSessions;
        ArrayList<Session> publicSessions;
        for (int i = 0, count = days.size(); i < count; i++) {
            sdfDay = new SimpleDateFormat("EEEE", Locale.US);
            day = sdfDay.format(days.get(i).date);
            sdfMonth = new SimpleDateFormat("MMM", Locale.US);
            month = sdfMonth.format(days.get(i).date);
            sdfDate = new SimpleDateFormat("d", Locale.US);
            date = sdfDate.format(days.get(i).date);
            dayTitles[i] = "<b>" + getString(R.string.day).toUpperCase() + " " + (i + 1) + ",</b>" + date.toUpperCase()
                    + "<sup><small>" + ordinalSuffix(Integer.valueOf(date)).toUpperCase() + "</small></sup>" + " " + month.toUpperCase();

            publicSessions = new ArrayList<>();
            allSessions = days.get(i).sessions;
            for (int j = 0; j < allSessions.size(); j++) {
                if (allSessions.get(j).isPublic) {
                    publicSessions.add(allSessions.get(j));
                }
            }
            // Each My Agenda day shares the date of its main-agenda day but holds its own filtered
            // list.
            myAgendaDays.add(new AgendaDay(days.get(i).date, publicSessions));
        }
        if (myAgendaAdapter == null) {
            myAgendaAdapter = new AgendaPagerAdapter(this, getSupportFragmentManager(), dayTitles, myAgendaDays);
            myAgendaPager.setAdapter(myAgendaAdapter);
        } else {
            myAgendaAdapter.items = myAgendaDays;
            myAgendaAdapter.notifyDataSetChanged();
        }
        myAgendaTabs.setViewPager(myAgendaPager);
    }

    /**
     * Reset the fragments of MyAgenda pages with the public sessions of each day.
     */
    public final void applyMyAgendaFilter(){
        // Recomputes each day's public sessions and pushes them into any loaded My Agenda page.
        // myAgendaDays must already hold at least as many entries as days, which
        // setupMyAgendaPages ensures.
        ArrayList<Session> allSessions;
        ArrayList<Session> publicSessions;
        AgendaDayFragment agendaDayFragment;
        for (int index = 0; index < days.size(); index++) {
            // Looks up the fragment under the My Agenda pager's id, not the day pager's.
            agendaDayFragment = (AgendaDayFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_agenda_pager + ":" + index);
            publicSessions = new ArrayList<>();
            allSessions = days.get(index).sessions;
            for (int j = 0; j < allSessions.size(); j++) {
                if (allSessions.get(j).isPublic) {
                    publicSessions.add(allSessions.get(j));
                }
            }
            myAgendaDays.get(index).sessions = publicSessions;
            if (agendaDayFragment != null && agendaDayFragment.getView() != null) {
                agendaDayFragment.resetSessions(myAgendaDays.get(index).sessions);
            }
        }
    }

    /**
     * Get the index of the current date, to be shown as the initial page.
     */
    private void selectCurrentDateIndex() {
        // Requires a non-empty days list; callers only reach here after checking size > 0.
        int last = days.size() - 1;
        Date currentDate = Calendar.getInstance().getTime();
        //If current day is between the first and the last dates of the event, get the index of current day
        if (DateUtil.isOnOrBeforeToday(days.get(0).date)) {
            if (DateUtil.isOnOrAfterToday(days.get(last).date)) {
                for (int i = 1; i < last; ++i) {
                    if (DateUtil.isSameDay(days.get(i).date, currentDate)) {
                        dateIndex = i;
                    }
                }
            }
            // Checked separately because the loop above stops before the last index.
            if (DateUtil.isSameDay(days.get(last).date, currentDate)) {
                dateIndex = last;
            }
        }
    }

    /**
     * Suffix for a day of the month. 11 to 13 take "th"; otherwise the last digit decides, e.g.
     * 1→st, 22→nd, 23→rd, 24→th.
     */
    private static String ordinalSuffix(int day) {
        String suffix = "";
        if (day >= 11 && day <= 13) {
            suffix = "th";
        } else {
            switch (day % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
            }
        }
        return suffix;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && data != null) {
            // The result carries the edited session. Only its isPublic, isBookmarked and capacity
            // values are copied back.
            Session updatedSession = (Session) data.getSerializableExtra(getString(R.string.const_session));
            if (updatedSession != null) {
                AgendaDayFragment agendaDayFragment;
                for (int index = 0; index < days.size(); index++) {
                    agendaDayFragment = (AgendaDayFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
                    for (int j = 0; j < days.get(index).sessions.size(); ++j) {
                        // Sessions are matched by title, so every session sharing that title on
                        // any day gets the same values.
                        if (days.get(index).sessions.get(j).title.equals(updatedSession.title)) {
                            days.get(index).sessions.get(j).isPublic = updatedSession.isPublic;
                            days.get(index).sessions.get(j).isBookmarked = updatedSession.isBookmarked;
                            days.get(index).sessions.get(j).capacity = updatedSession.capacity;
                        }
                    }
                    if (agendaDayFragment != null && agendaDayFragment.getView() != null) {
                        // Loaded day pages receive the full updated list. The track filter is
                        // reapplied for the current page below.
                        agendaDayFragment.updateSessions(days.get(index).sessions);
                    }
                }
                //Update the fragments of the MyAgenda pages
                applyMyAgendaFilter();
                //Update the current Agenda page
                refreshPage(pager.getCurrentItem());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Called after onCreate, so tracks may already be set from cache or saved state and can
        // decide the filter's visibility here.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        filterItem = menu.findItem(R.id.action_filter);
        // The filter item uses a custom action view. Its inner TextView shows an icon-font glyph
        // and takes the clicks.
        TextView tv = (TextView) ((RelativeLayout) MenuItemCompat.getActionView(filterItem)).findViewById(R.id.actionbar_menu_icon);
        if(tracks != null && tracks.size() > 0){
            filterItem.setVisible(true);
        } else {
            filterItem.setVisible(false);
        }
        tv.setText(resources.getString(R.string.icon_filter));
        tv.setTypeface(iconTypeface);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new popup on every tap, with one row per track. Each row's check colour
                // reflects whether its id is in selectedTrackIds.
                if (tracks != null && tracks.size() > 0) {
                    // inflate the layout of the tracks menu
                    final View tracksMenuView = inflater.inflate(R.layout.agenda_tracks_menu, null, false);
                    LinearLayout tracksLayout = (LinearLayout) tracksMenuView.findViewById(R.id.tracks_layout);
                    // The dim view covers the content while the popup is open and is hidden again
                    // by the dismiss listener below.
                    dimView.setVisibility(View.VISIBLE);
                    StringTriple track;
                    for (int i = 0; i < tracks.size(); ++i) {
                        track = tracks.get(i);
                        final View trackItemView = inflater.inflate(R.layout.agenda_track_item_layout, null, false);
                        //Track name
                        final TextView trackNameView = (TextView) trackItemView.findViewById(R.id.track_name);
                        final TextView checkView = (TextView) trackItemView.findViewById(R.id.check);
                        if (selectedTrackIds.contains(track.first)) {
                            checkView.setTextColor(resources.getColor(R.color.main_color));
                        } else {
                            checkView.setTextColor(resources.getColor(R.color.gray_body));
                        }

                        // A final copy so the row's click listener can read this row's track.
                        final StringTriple finalTrack = track;
                        trackItemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a row toggles its track id. Only the current page is
                                // re-filtered right away; other pages catch up when selected.
                                if (selectedTrackIds.contains(finalTrack.first)) {
                                    selectedTrackIds.remove(finalTrack.first);
                                    checkView.setTextColor(resources.getColor(R.color.gray_body));

                                } else {
                                    selectedTrackIds.add(finalTrack.first);
                                    checkView.setTextColor(resources.getColor(R.color.main_color));
                                }
                                refreshPage(pager.getCurrentItem());

                            }
                        });
                        checkView.setTypeface(iconTypeface);
                        // Track color
                        trackItemView.findViewById(R.id.track).setBackgroundColor(Color.parseColor(track.third));
                        // After the first layout, a name that wraps is limited to two lines. The
                        // listener removes itself so this runs once per row.
                        trackNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                trackNameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                if (trackNameView.getLineCount() > 1) {
                                    trackNameView.setLines(2);
                                }
                            }
                        });
                        trackNameView.setText(track.second);
                        tracksLayout.addView(trackItemView);
                    }
                    tracksPopup = new PopupWindow(AgendaUsingTabStrip.this);
                    tracksPopup.setContentView(tracksMenuView);
                    tracksPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    tracksPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    tracksPopup.setFocusable(true);
                    //Calculate to correct position.
                    int menuMarginTop = 0;
                    TypedValue tv1 = new TypedValue();
                    if (getTheme().resolveAttribute(R.attr.actionBarSize, tv1, true)) {
                        menuMarginTop += TypedValue.complexToDimensionPixelSize(tv1.data, resources.getDisplayMetrics());
                    }
                    menuMarginTop += getDimenPixelSize(resources, "status_bar_height");
                    tracksPopup.showAtLocation(getWindow().getDecorView(),
                            Gravity.RIGHT | Gravity.TOP,
                            0,
                            menuMarginTop);
                    tracksPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            dimView.setVisibility(View.GONE);
                        }
                    });
                }

            }
        });
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        searchView.setQueryHint(getString(R.string.search_agenda_hint));
        // Reaches the query field's background and its AutoCompleteTextView by fixed child
        // positions inside the SearchView layout.
        LinearLayout searchBar = (LinearLayout) searchView.getChildAt(0);
        LinearLayout searchTextView = (LinearLayout) searchBar.getChildAt(2);
        LinearLayout layout = (LinearLayout) searchTextView.getChildAt(1);
        layout.setBackgroundResource(R.drawable.search_edit_text_design);

        // While search is open the filter icon is hidden. Closing search shows it again only if
        // there are tracks.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if(tracks != null && tracks.size() > 0){
                    filterItem.setVisible(true);
                }
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterItem.setVisible(false);
            }
        });

        AutoCompleteTextView searchtext = (AutoCompleteTextView) layout.getChildAt(0);
        searchtext.setHintTextColor(resources.getColor(R.color.actionbar_title_color));
        searchtext.setTextColor(resources.getColor(R.color.actionbar_title_color));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submit shows the spinner; filterSessionsBySearch posts it off again when
                // filtering ends.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });
                searchQuery = query;
                filterSessionsBySearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                // Filtering runs on every keystroke, so the pages follow the query as it is typed.
                searchQuery = newText;
                filterSessionsBySearch();
                return true;
            }
        });
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate when the activity is recreated.
        outState.putSerializable(getString(R.string.event_basic), event);
        outState.putSerializable(getString(R.string.const_agenda), days);
        outState.putSerializable("MYAGENDA", myAgendaDays);
        outState.putSerializable("TRACKS", tracks);
    }

    @Override
    public final void onRefresh() {
        // Pull-to-refresh repeats the full cache-then-network load.
        loadAgenda();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the tracks popup, then collapses an expanded panel, and only then
        // leaves the screen.
        if(tracksPopup != null && tracksPopup.isShowing()){
            tracksPopup.dismiss();
        } else if(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow follows the same order as back but ends with finish().
            case android.R.id.home:
                if(tracksPopup != null && tracksPopup.isShowing()){
                    tracksPopup.dismiss();
                } else if(slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Filter the displayed sessions according to the search query
     */
    private void filterSessionsBySearch() {
        // Matching is case-insensitive on the subtitle or room. A blank or null query restores
        // each loaded page's sessions of the selected tracks (all of them when none is selected).
        // Only the main Agenda pager is filtered, not My Agenda.
        if (days != null) {
            // A non-blank query ignores the ticked tracks: any session whose subtitle or room
            // contains it is shown, e.g. "hall" matches room "Main Hall".
            ArrayList<Session> toDisplaySessions = new ArrayList<>();
            {
                ArrayList<Session> sessions;
                AgendaDayFragment agendaDayFragment;
                for (int index = 0; index < days.size(); index++) {
                    toDisplaySessions = new ArrayList<>();
                    sessions = days.get(index).sessions;
                    agendaDayFragment = (AgendaDayFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
                    if (AppUtils.isNotBlank(searchQuery) && searchQuery.length() > 0) {
                        for (int i = 0; i < sessions.size(); i++) {
                            if (sessions.get(i).subtitle.toLowerCase().contains(searchQuery.toLowerCase()) || sessions.get(i).room.toLowerCase().contains(searchQuery.toLowerCase())) {
                                toDisplaySessions.add(sessions.get(i));
                            }
                        }
                        if (agendaDayFragment != null && agendaDayFragment.getView() != null) {
                            agendaDayFragment.resetSessions(toDisplaySessions);
                        }
                    } else {
                        refreshPage(index);
                    }
                }
            }
            // Posted last so it lands after the spinner start posted by a query submit, leaving
            // the spinner off once filtering is done.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }
}
