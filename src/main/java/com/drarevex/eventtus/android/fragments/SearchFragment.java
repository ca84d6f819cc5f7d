/*
 * Shows event search results in a list whose SwipeRefreshLayout serves only as a spinner, since
 * swiping is disabled. search takes the query text. Online, it clears the adapter, hides the
 * keyboard, message and list, posts the spinner and starts an EventSearchLoader whose
 * SearchLoadCallback fills either the list or the message. Offline, it shows the network dialog,
 * plus the no-internet message when the adapter is null.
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
import com.drarevex.eventtus.android.adapters.EventListAdapter;
import com.drarevex.eventtus.android.loaders.EventSearchLoader;

/**
 * the fragment that shows search results
 * 
 * 
 */
public class SearchFragment extends BaseFragment {

	ListView resultsList;
	Activity activity;
	SwipeRefreshLayout refreshLayout;
	public EventListAdapter adapter = null;
	TextView messageText;
	TextView messageIcon;
	View messageLayout;
	c_2 scrollListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		activity = getActivity();
		View view = LayoutInflater.from(activity).inflate(R.layout.home_fragment, null);
		resultsList = (ListView) view.findViewById(R.id.list);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		// Swipe gestures stay off; the layout only shows the spinner that search posts.
		refreshLayout.setEnabled(false);
		messageText = (TextView) view.findViewById(R.id.Text);
		messageLayout = view.findViewById(R.id.msg_layout);
		messageIcon = (TextView) view.findViewById(R.id.icon);
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		messageIcon.setTypeface(tf);
		scrollListener = new c_2();
		
		resultsList.setOnScrollListener(scrollListener);
		
		return view;

	}

	/**
	 * load results from server
	 */
	public final void search(String text) {
		if (isAdded()) {
			if (isOnline()) {
				// The adapter is cleared before each online search. If this search fails or finds
				// nothing, the adapter stays null, and a later offline search then shows the
				// no-internet message instead of keeping old results.
				adapter = null;
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// The keyboard is hidden only when a view in the window has focus, since
					// hideSoftInputFromWindow needs that view's window token.
					View view = activity.getWindow().getCurrentFocus();
					if (view != null)
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				hideMessage();
				// The list stays hidden until SearchLoadCallback gets a non-empty result.
				resultsList.setVisibility(View.GONE);
				refreshLayout.post(new ShowSearchRefreshTask(this));
				EventSearchLoader searchloader = new EventSearchLoader(activity, text);
				searchloader.setListener(new SearchLoadCallback(this, searchloader));
				searchloader.loadEvents();
			} else {
				showNetworkDialog();
				if (adapter == null) {
					messageLayout.setVisibility(View.VISIBLE);
					messageText.setText(getString(R.string.no_internet_msg));
					messageIcon.setText(getResources().getString(R.string.icon_cloud));
				}
			}
		}
	}

	final void hideMessage() {
		messageLayout.setVisibility(View.GONE);
	}

}
