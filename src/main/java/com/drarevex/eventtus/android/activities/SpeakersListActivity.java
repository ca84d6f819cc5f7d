/*
 * Shows the speakers of one event, which arrives in the launching intent. onCreate reads the event
 * and an optional speaker list from the extras. A non-empty list is bound straight to a
 * SpeakerAdapter. Otherwise, if the network is up, a SpeakersLoader fetches speakers by event name
 * while the swipe loader is shown; with no network only a toast appears. The options menu adds a
 * search view that passes its query text to SpeakersFilterQueryListener. onStart logs an analytics
 * event tagged with the event name.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.SpeakerAdapter;
import com.drarevex.eventtus.android.loaders.SpeakersLoader;
import com.drarevex.eventtus.android.models.Event2;
import com.drarevex.eventtus.android.models.UserProfile;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeakersListActivity extends KitkatStatusBarActivity{


	ListView listView;
	FrameLayout parentLayout;
	SpeakerAdapter adapter;
	Event2 event;
	ArrayList<UserProfile> speakers;
	SwipeRefreshLayout swipeRefresh;


	@Override
	protected void onStart()
	{
		super.onStart();
		// Any failure here is swallowed, including a null event from an intent without the extra,
		// so analytics can never stop the screen from starting.
		try
		{
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put("Event_Id", event.name);
			FlurryAgent.logEvent(getString(R.string.event_speaker_list), userMap);
		}
		catch(Exception ex)
		{}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// contentLayoutParams is not declared here, so it comes from the base class; on API 19 and
		// above it is applied again after each configuration change.
		if (Build.VERSION.SDK_INT >=19) {
			parentLayout.setLayoutParams(contentLayoutParams);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.search_menu, menu);
		
		MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchView.setQueryHint(getString(R.string.search));
		
		//fetch edit text from searchView to restyle it
		LinearLayout searchEditLayout = (LinearLayout) searchView.getChildAt(0);
		// These casts rely on the child order inside the support SearchView: child 0, then its
		// child 2, then its child 1, holding an AutoCompleteTextView at index 0. Any other order
		// throws a ClassCastException or NullPointerException.
		LinearLayout searchEditLayout2 = (LinearLayout)searchEditLayout.getChildAt(2);
		LinearLayout editTextLayout=(LinearLayout) searchEditLayout2.getChildAt(1);
		
		editTextLayout.setBackgroundResource(R.drawable.search_edit_text_design);
		
		AutoCompleteTextView editText = (AutoCompleteTextView)editTextLayout.getChildAt(0);
		editText.setHintTextColor(resources.getColor(R.color.actionbar_title_color));
		editText.setTextColor(resources.getColor(R.color.actionbar_title_color));
		
		// Each query change goes to the listener, which holds this activity.
		searchView.setOnQueryTextListener(new SpeakersFilterQueryListener(this));

		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_fragment);
		event =(Event2)this.getIntent().getSerializableExtra(getString(R.string.event_basic));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.speakers));
		// The cast is unchecked. A missing extra leaves speakers null, and onCreate then takes the
		// loading branch.
		speakers = (ArrayList<UserProfile>) getIntent().getSerializableExtra(getString(R.string.const_speakers));
		
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		// Pulling is disabled; the layout serves only as a progress spinner while the loader runs.
		swipeRefresh.setEnabled(false);
		swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		
		parentLayout = (FrameLayout) findViewById(R.id.parent);
		parentLayout.setBackgroundResource(R.color.white);
		if (Build.VERSION.SDK_INT >=19) {
			parentLayout.setLayoutParams(contentLayoutParams);
		}
		
		listView = (ListView) findViewById(R.id.list);
		if (Build.VERSION.SDK_INT >=19) {
			parentLayout.setLayoutParams(contentLayoutParams);
		}

		// A null or empty list counts as not supplied, so the speakers are fetched instead.
		if (speakers != null && speakers.size() >0) 
		{
			adapter = new SpeakerAdapter(SpeakersListActivity.this, speakers, event);
			listView.setAdapter(adapter);
		}
		else if (AppUtils.isNetworkAvailable(this)) 
		{
			// post queues the runnable on the UI thread, so it runs after onCreate returns and the
			// view is attached.
			swipeRefresh.post(new SpeakersRefreshRunnable(this));
			
			// The loader is keyed by event.name, so the intent must carry the event whenever no
			// speaker list is passed.
			final SpeakersLoader loader = new SpeakersLoader(SpeakersListActivity.this, event.name);
			// The callback gets the loader itself so it can read the fetched speakers once the
			// fetch reports back.
			loader.setListener(new SpeakersLoadCallback(this, loader));
			loader.fetch();
		}
		else
		{
			AppUtils.showNoInternetToast(this);
		}
	}
}
