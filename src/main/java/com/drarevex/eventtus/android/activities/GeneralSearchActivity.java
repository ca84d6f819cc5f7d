/*
 * Hosts a two-tab search screen whose tab bar and view pager are kept in step, and sends each
 * submitted query from the action-bar search field to both page fragments. onCreate builds the
 * tabs through TabPagerAdapter, marks the events tab as active and registers the activity as the
 * tab-change listener. onAttachFragment stores the fragment references that the query listener
 * later calls, so both fragments must be attached before a query is submitted. Indicator styling
 * relies on each tab id equalling its title string, because the tab specs are created with the
 * title as their tag.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.TabPagerAdapter;
import com.drarevex.eventtus.android.fragments.SearchFragment;
import com.drarevex.eventtus.android.fragments.SearchFragment2;

public class GeneralSearchActivity extends KitkatStatusBarActivity implements TabHost.OnTabChangeListener {

	ViewPager viewPager;
	TabHost tabHost;
	TabPagerAdapter tabsAdapter;
	SearchFragment2 peopleFragment;
	SearchFragment eventsFragment;

	int inactiveTabColor, activeTabColor;
	String eventsTitle, peopleTitle;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search_menu, menu);
		// obtain searchview
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		searchView.setQueryHint(getString(R.string.search));
		searchView.setIconified(false);
		// The SearchView's inner views are reached by fixed child positions (child 0, then its
		// child 2, then that view's child 1) to restyle the edit container, so these casts assume
		// that exact internal layout of the support SearchView.
		LinearLayout parent = (LinearLayout) searchView.getChildAt(0);
		LinearLayout linearLayout2 = (LinearLayout) parent.getChildAt(2);
		LinearLayout searchEditContainer = (LinearLayout) linearLayout2.getChildAt(1);
		searchEditContainer.setBackgroundResource(R.drawable.search_edit_text_design);
		final AutoCompleteTextView searchEdit = (AutoCompleteTextView) searchEditContainer.getChildAt(0);
		searchEdit.setHintTextColor(resources.getColor(R.color.actionbar_title_color));
		searchEdit.setTextColor(resources.getColor(R.color.actionbar_title_color));
		// To listen to search query text change
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

					// The same query goes to both fragments; returning true tells SearchView the
					// submit has been handled.
					@Override
			public boolean onQueryTextSubmit(String query) {
				eventsFragment.search(query);
				peopleFragment.search(query);
				return true;
			}

							@Override
			public boolean onQueryTextChange(String newText) {
				// Typing calls no search, so results only change on submit.
				return true;
			}
		});
		// The edit container's second child is treated as the close button; tapping it only clears
		// the text and leaves the search view expanded.
		ImageView img = (ImageView) searchEditContainer.getChildAt(1);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// get the fragment to communicate with it
		if (fragment.getClass().equals(SearchFragment2.class))
			peopleFragment = (SearchFragment2) fragment;
		if (fragment.getClass().equals(SearchFragment.class))
			eventsFragment = (SearchFragment) fragment;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the inherited offset params on API 19+, as onCreate does, so the tabs stay
		// below the translucent status bar and the action bar.
		if (Build.VERSION.SDK_INT >= 19)
			tabHost.setLayoutParams(contentLayoutParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inactiveTabColor = resources.getColor(R.color.tab_inactive);
		activeTabColor = resources.getColor(R.color.white);

		eventsTitle = getString(R.string.events);
		peopleTitle = getString(R.string.people);
		setContentView(R.layout.main_fragment_tabs_pager);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		viewPager = (ViewPager) findViewById(R.id.pager);

		tabsAdapter = new TabPagerAdapter(this, tabHost, viewPager);

		// Each tab's tag is its localized title, which onTabChanged later compares against. The
		// order of these calls gives events index 0 and people index 1, the indexes that
		// updateTabIndicators uses.
		tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(eventsTitle)), SearchFragment.class);
                tabsAdapter.addTab(createTabIndicator(tabHost.newTabSpec(peopleTitle)), SearchFragment2.class);

		// default tab selected is initially events tab
		updateTabIndicators(1, 0);

		// A null divider drawable removes the separator lines between tab indicators.
		tabHost.getTabWidget().setDividerDrawable(null);

		tabHost.setOnTabChangedListener(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.search));
		if (Build.VERSION.SDK_INT >= 19)
			tabHost.setLayoutParams(contentLayoutParams);

	}

	/**
	 * The first argument is the tab to dim and the second is the tab to highlight. For example,
	 * (1, 0) hides the people underline and greys its title, then shows the events underline with
	 * a white title. If the first tab view is missing, nothing changes, not even the active tab.
	 */
	private void updateTabIndicators(int firstTabIndex, int secondTabIndex) {

		View inactiveTab = tabHost.getTabWidget().getChildTabViewAt(firstTabIndex);
		if (inactiveTab != null) {
			inactiveTab.findViewById(R.id.indic_line).setVisibility(View.GONE);
			TextView tabTitle = (TextView) inactiveTab.findViewById(R.id.tab_title);
			tabTitle.setTextColor(inactiveTabColor);
			View activeTab = tabHost.getTabWidget().getChildTabViewAt(secondTabIndex);
			activeTab.findViewById(R.id.indic_line).setVisibility(View.VISIBLE);
			tabTitle = (TextView) activeTab.findViewById(R.id.tab_title);
			tabTitle.setTextColor(activeTabColor);
		}
	}

		private TabHost.TabSpec createTabIndicator(TabHost.TabSpec spec) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// The view is inflated without a parent, so the tab widget supplies the layout params for
		// the indicator.
		View tab = inflater.inflate(R.layout.timeline_tabs_indicator, null);
		TextView title = (TextView) tab.findViewById(R.id.tab_title);
		// The spec's tag, which is the title string, becomes the indicator text.
		title.setText(spec.getTag());
		return spec.setIndicator(tab);
	}

 	@Override
	public void onTabChanged(String tabId) {
		// Moves the pager to the newly selected tab index so the two controls stay in sync.
		int pos = tabHost.getCurrentTab();
		viewPager.setCurrentItem(pos);

		if (tabId.equals(eventsTitle)) {
			updateTabIndicators(1, 0);
		} else if (tabId.equals(peopleTitle)) {
			updateTabIndicators(0, 1);

		}
	}
}
