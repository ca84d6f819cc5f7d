/*
 * Shows the attendees of the event passed in the intent, loading the first page from the server
 * when the event is present and the network is up. Submitting a search runs a server-side
 * AttendeeSearchTask and puts its results in the adapter. Clearing the query, or tapping the close
 * button, puts back the full list held in attendees. The adapter exists only after the initial
 * load returns a non-empty list, so every search path checks it for null before using it. The
 * swipe-refresh layout is used purely as a progress indicator; user pulls are disabled.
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
import android.view.MenuInflater;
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
import com.drarevex.eventtus.android.adapters.AttendeeAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.AttendeeSearchTask;
import com.drarevex.eventtus.android.loaders.AttendeesLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.UserItem;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttendeesListActivity extends KitkatStatusBarActivity {

	ListView listView;
	TextView emptyTitle;
	View emptyMsgLayout;
	TextView emptyIcon;
	Event2 event;
	AttendeeAdapter adapter;

	String query;
	ArrayList<UserItem> searchResults;
	FrameLayout parentLayout;
	SwipeRefreshLayout swipeRefresh;
	/**
	 * Starts as the list passed in the intent and is replaced by the loader's result. This is the
	 * list that search resets go back to.
	 */
	ArrayList<UserItem> attendees;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(contentLayoutParams);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_search);

		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getString(R.string.search_hint));

		// Reach into the SearchView's internal layout to style its text box
		LinearLayout searchBarLayout = (LinearLayout) ((LinearLayout) searchView.getChildAt(0)).getChildAt(2);
		// The close button is read later from child 1 of this same box, next to the text field at
		// child 0.
		LinearLayout llsearchBox = (LinearLayout) searchBarLayout.getChildAt(1);
		llsearchBox.setBackgroundResource(R.drawable.search_edit_text_design);
		final AutoCompleteTextView searchText = (AutoCompleteTextView) llsearchBox.getChildAt(0);
		searchText.setHintTextColor(resources.getColor(R.color.actionbar_title_color));
		searchText.setTextColor(resources.getColor(R.color.actionbar_title_color));
		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

			public boolean onQueryTextSubmit(String query) {
				// With no event there is nothing to search, so the submit is consumed without any
				// action.
				if (event == null)
					return true;
				AttendeesListActivity.this.query = query;
				Map<String, String> params = new HashMap<String, String>();
				params.put("Event_Id", event.name);
				params.put("Keyword", query);
				FlurryAgent.logEvent(getString(R.string.event_search_attendees), params);
				// searchResults is reset before the task runs. It is only replaced by the task's
				// list when the search succeeds.
				searchResults = new ArrayList<UserItem>();
				startRefreshing();
				final AttendeeSearchTask searchTask = new AttendeeSearchTask(AttendeesListActivity.this, event.name,
						1, AttendeesListActivity.this.query);
				searchTask.setListener(new BooleanCallback() {

					@Override
					public void onResult(boolean result) {
						stopRefreshing();
						if (result) {
							searchResults = searchTask.attendees;

							if (adapter != null) {
								adapter.setFilter(AttendeesListActivity.this.query);
								adapter.attendees = searchResults;
								adapter.notifyDataSetChanged();
							}

							// The empty message appears only when a search returns no results. An
							// empty initial load leaves the list blank with no message.
							if (searchResults.size() == 0) {
								emptyMsgLayout.setVisibility(View.VISIBLE);
								emptyTitle.setText(getString(R.string.no_search_results_msg));
								emptyIcon.setText(resources.getString(R.string.icon_search));

							}
						}
					}
				});

				searchTask.execute();
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				// Only a cleared query does anything here. Typing does not filter live; results
				// change only on submit.
				if (AppUtils.isBlank(newText)) {
					query = "";
					if (adapter != null) {
						adapter.setFilter(query);
						adapter.attendees = attendees;
						adapter.notifyDataSetChanged();
					}
					hideEmptyMessage();
				}
				return true;
			}
		};

		ImageView closeSearchButton = (ImageView) llsearchBox.getChildAt(1);
		closeSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap clears any text. A tap on an already empty field collapses the
				// search view. Both cases restore the full list.
				if (AppUtils.isBlank(searchText.getText().toString()))
					searchView.setIconified(true);
				else
					searchText.setText("");
				query = "";

				if (adapter != null) {
					adapter.setFilter(query);
					adapter.attendees = attendees;
					adapter.notifyDataSetChanged();
				}
				hideEmptyMessage();

			}
		});
		searchView.setOnQueryTextListener(queryTextListener);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendees_list);
		event = (Event2) getIntent().getSerializableExtra(getString(R.string.event_basic));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This cast is unchecked; the extra is expected to be an ArrayList of UserItem.
		attendees = (ArrayList<UserItem>) getIntent().getSerializableExtra(getString(R.string.const_attendees));
		// Example title: an event with attendeeCount 42 shows "Attendees (42)", using the
		// localized attendees string.
		if (event != null)
			getSupportActionBar().setTitle(getString(R.string.attendees) + " (" + event.attendeeCount + ")");
		else
			getSupportActionBar().setTitle(getString(R.string.attendees));
		listView = (ListView) findViewById(R.id.list);
		emptyTitle = (TextView) findViewById(R.id.Text);
		emptyMsgLayout = (View) findViewById(R.id.msg_layout);
		emptyIcon = (TextView) findViewById(R.id.icon);
		Typeface iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		emptyIcon.setTypeface(iconTypeface);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

		// Disabling the layout stops pull-to-refresh, but setRefreshing() still shows the spinner.
		swipeRefresh.setEnabled(false);
		swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red,
				R.color.loader_orange);
		parentLayout = (FrameLayout) findViewById(R.id.parent);
		parentLayout.setBackgroundResource(R.color.white);

		if (Build.VERSION.SDK_INT >= 19) {
			parentLayout.setLayoutParams(contentLayoutParams);
		}

		// If the event is missing but the network is up, nothing is loaded and no message is
		// shown. The toast appears only when the network is down.
		if (event != null && AppUtils.isNetworkAvailable(this)) {
			startRefreshing();
			final AttendeesLoader loader = new AttendeesLoader(this, event.name, 1);
			loader.setListener(new BooleanCallback() {

				@Override
				public void onResult(boolean result) {
					stopRefreshing();
					if (result) {
						ArrayList<UserItem> attendees = loader.attendees;
						// The adapter is created only for a non-empty result. The activity field
						// is reassigned here, so the loaded list replaces the intent's list as the
						// reset target.
						if (attendees != null && attendees.size() > 0) {
							AttendeesListActivity.this.attendees = attendees;
							adapter = new AttendeeAdapter(AttendeesListActivity.this, attendees, event);
							listView.setAdapter(adapter);
						}

					}
				}
			});
			loader.execute();
		} else if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showNoInternetToast(this);
		}
	}

	public void stopRefreshing() {
		swipeRefresh.setRefreshing(false);
	}

	void hideEmptyMessage() {
		emptyMsgLayout.setVisibility(View.GONE);
	}

	public void startRefreshing() {
		hideEmptyMessage();
		// Posting defers the call to the view's message queue, so it runs after any pending layout
		// of the refresh view. The empty message is hidden at once.
		swipeRefresh.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(true);
			}
		});
	}
}
