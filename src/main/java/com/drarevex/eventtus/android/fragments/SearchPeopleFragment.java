/*
 * Sets up the people-search screen by reusing the friend-list layout: the Facebook connect button
 * is hidden and the search bar is shown. SearchEditorActionListener starts a UserListTask when the
 * user submits a query, and SearchResultListener fills the list from its result. The fields are
 * package-private so those listeners can read and update the views and the result list.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.FindFriendsAdapter;
import com.drarevex.eventtus.android.models.User;

import java.util.ArrayList;

public class SearchPeopleFragment extends BaseFragment {

    Activity activity;
    ListView listView;
    EditText searchField;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    com.b.a.c_2 scrollListener;
    FindFriendsAdapter adapter;
    ArrayList<User> friends;
    LayoutInflater inflater;
    View searchLayout;

    private Button searchButton;

    Typeface typeface;


    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();

        typeface = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");

        inflater = i;
        View view = inflater.inflate(R.layout.find_friend_list_layout, null);
        listView = (ListView)view.findViewById(R.id.events_list);
        emptyText = (TextView)view.findViewById(R.id.Text);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
        // Pulling is disabled; the layout serves only as a spinner, which
        // StartSearchRefreshRunnable switches on and SearchResultListener switches off.
        refreshLayout.setEnabled(false);

        // The fb_login view from the shared layout is looked up here only so it can be hidden.
        searchButton = (Button)view.findViewById(R.id.fb_login);
        searchButton.setVisibility(View.GONE);

        searchLayout = view.findViewById(R.id.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        searchField = (EditText)view.findViewById(R.id.search);
        searchField.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Below API 14, scrollListener stays null and is passed on as null to each new
        // FindFriendsAdapter.
        if (Build.VERSION.SDK_INT >= 14) {
            scrollListener = new com.b.a.c_2();
            listView.setOnScrollListener(scrollListener);
        }

        return view;
    }


}
