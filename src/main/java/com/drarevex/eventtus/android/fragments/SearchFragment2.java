/*
 * Runs a people search for a query string and shows the matches in a list. It reuses a home feed
 * layout whose swipe-to-refresh widget serves only as a progress indicator. onCreateView must run
 * first: it binds the list, the message panel, the icon and the c_2 scroll listener that search
 * later passes to each new FindFriendsAdapter. search checks that the fragment is attached and
 * online, hides the keyboard, the message and the list, and starts a UserListTask. The task's
 * boolean callback either fills the list or shows a no-results or error message. Offline, search
 * calls the base class's no-network notice and, if no results are on screen, shows a no-internet
 * message.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.c_2;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.FindFriendsAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.UserListTask;
import com.drarevex.eventtus.android.models.User;

import java.util.ArrayList;

public class SearchFragment2 extends BaseFragment {
    Activity activity;
    ListView list;
    TextView message;
    TextView icon;
    View msgLayout;
    /**
     * Set to null when an online search starts and to a new adapter only when a search returns
     * users, so a non-null value means results are on screen; the offline branch of search relies
     * on this.
     */
    FindFriendsAdapter adapter;
    /**
     * Created once in onCreateView and handed to every FindFriendsAdapter, so all result lists
     * share this one instance.
     */
    c_2 scrollListener;
    SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        setHasOptionsMenu(true);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.home_fragment, null);
        list = (ListView) rootView.findViewById(R.id.list);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(
                R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // The pull gesture is disabled, so the refresh indicator is switched on and off only by
        // search and its callback.
        swipeRefresh.setEnabled(false);

        // Initialize message and icon views
        message = (TextView) rootView.findViewById(R.id.Text);
        msgLayout = rootView.findViewById(R.id.msg_layout);
        icon = (TextView) rootView.findViewById(R.id.icon);
        // The icon TextView renders the icon_* resource strings set later as glyphs of this
        // bundled font, so those strings depend on this typeface.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
        icon.setTypeface(font);

        scrollListener = new c_2();
        list.setOnScrollListener(scrollListener);

        return rootView;
    }

    /**
     * Must run after onCreateView, since it uses the bound views and the activity field; when the
     * fragment is detached it does nothing at all.
     */
    public final void search(String searchSring) {
        if (isAdded()) {
            if (isOnline()) {
                // Invalidate current adapter to show refresh on screen
                adapter = null;

                // Hide keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, and with no focused view there is no window
                // token to hide the keyboard from, so both cases are checked before hiding.
                if (inputMethodManager != null) {
                    View currentFocusedView = activity.getWindow().getCurrentFocus();
                    if (currentFocusedView != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                                currentFocusedView.getWindowToken(), 0);
                    }
                }

                // Hide message and listview
                hideMessage();
                // The list stays hidden until a search returns at least one user.
                list.setVisibility(View.GONE);

                // Launch loader
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted rather than called directly, so it runs after work already queued
                        // on the UI thread, such as a pending layout of the newly inflated view.
                        swipeRefresh.setRefreshing(true);
                    }
                });
                final UserListTask loader = new UserListTask(activity, searchSring);
                loader.setListener(new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // The task reports later; if the fragment was detached meanwhile,
                        // getString and getResources would throw, so the result is dropped.
                        if (isAdded()) {
                            swipeRefresh.setRefreshing(false);

                            // false means the task failed; true with a null or empty list means
                            // the query had no matches.
                            if (result) {
                                // Loaded user list
                                ArrayList<User> users = loader.users;

                                // if users found, create new adapter otherwise show no results message
                                if (users != null && users.size() > 0) {
                                    list.setVisibility(View.VISIBLE);

                                    // Hide message layout
                                    hideMessage();

                                    // Replaces any earlier adapter, and assigning the field also
                                    // marks that results are showing for the offline check in
                                    // search.
                                    adapter = new FindFriendsAdapter(activity, scrollListener, users);
                                    list.setAdapter(adapter);

                                } else {
                                    // Show message
                                    msgLayout.setVisibility(View.VISIBLE);
                                    message.setText(getString(R.string.no_search_people_msg));
                                    icon.setText(getResources().getString(R.string.icon_search));
                                }
                            } else {
                                // Show error message
                                msgLayout.setVisibility(View.VISIBLE);
                                icon.setText(getResources().getString(R.string.icon_frown));
                                message.setText(getString(R.string.problem_msg));
                            }
                        }
                    }
                });
                loader.loadFeed();
            } else {
                // Notify that no network is available
                showNetworkDialog();
                // A previous successful search keeps its list and only gets the notice; the
                // message appears only when nothing is listed.
                if (adapter == null) {
                    // Display message
                    msgLayout.setVisibility(View.VISIBLE);
                    message.setText(getString(R.string.no_internet_msg));
                    icon.setText(getResources().getString(R.string.icon_cloud));
                }
            }
        }
    }

    /**
     * Used both when a search starts and when results arrive, so a leftover message never covers
     * the list.
     */
    final void hideMessage() {
        msgLayout.setVisibility(View.GONE);
    }
}
