/*
 * Lets the user view and change their interest categories. The user's current interests are
 * fetched from the network and shown against the full category list, below a header. loadInterests
 * runs on create, on pull-to-refresh and on a tap of the message panel. It either fills the list
 * or shows the message panel with an icon glyph and text for the no-network or failure case. The
 * action-bar done button sends the adapter's selected interests, shows a spinner in place of the
 * icon while the request runs, and finishes the activity on success.
 */
package com.drarevex.eventtus.android.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.InterestsAdapter;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.EditInterestsRequest;
import com.drarevex.eventtus.android.loaders.UserInterestsLoader;
import com.drarevex.eventtus.android.models.Category2;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InterestsActivity extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener {

	SwipeRefreshLayout swipeRefresh;

	Typeface iconTypeface;
	ListView interestsList;
	View messageLayout;
	TextView doneIcon, messageText, iconText;
	ProgressBar progressBar;
	FrameLayout parentLayout;
	InterestsAdapter interestsAdapter;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Refreshes the list views before the superclass handles the change; the adapter may still
		// be null if loading has not yet succeeded.
		if (interestsAdapter != null)
			interestsAdapter.notifyDataSetChanged();
		super.onConfigurationChanged(newConfig);
		if (Build.VERSION.SDK_INT >= 19)
			parentLayout.setLayoutParams(contentLayoutParams);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(getString(R.string.edit_Interests));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.home_fragment);
		parentLayout = (FrameLayout) findViewById(R.id.parent);
		// This icon font is shared by the message icon and the done icon, which show glyph strings
		// such as icon_frown and icon_cloud.
		iconTypeface = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

		interestsList = (ListView) findViewById(R.id.list);

		// add a header view with text
		View header = LayoutInflater.from(this).inflate(R.layout.interests_top_text, null);
		// The header is added before any adapter is set, which older ListView versions require.
		interestsList.addHeaderView(header);

		messageText = (TextView) findViewById(R.id.Text);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		swipeRefresh.setOnRefreshListener(this);

		messageLayout = findViewById(R.id.msg_layout);
		messageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadInterests();

			}
		});

		iconText = (TextView) findViewById(R.id.icon);

		iconText.setTypeface(iconTypeface);
		loadInterests();
		if (Build.VERSION.SDK_INT >= 19)
			parentLayout.setLayoutParams(contentLayoutParams);
	}

	final void loadInterests() {
		if (AppUtils.isNetworkAvailable(this)) {
			messageLayout.setVisibility(View.GONE);
			// setRefreshing is posted to the view's queue so that it runs after the layout is
			// attached and measured, rather than during onCreate.
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
				}
			});

			// A new loader and, on success, a new adapter are created on each call, so a refresh
			// replaces the previous adapter along with its selectedInterests.
			final UserInterestsLoader interestsLoader = new UserInterestsLoader(this);
			interestsLoader.setListener(new BooleanCallback() {
				@Override
				public void onResult(boolean isSuccess) {
					// The spinner stops on both outcomes. A success with a non-null list builds
					// the adapter from all categories plus the user's interests and returns early.
					// A failure or a null list falls through to the frown message.
					swipeRefresh.setRefreshing(false);
					if (isSuccess) {
						ArrayList<String> userInterests = interestsLoader.interests;
						if (userInterests != null) {
							interestsAdapter = new InterestsAdapter(InterestsActivity.this, Category2.getAll(), userInterests);
							interestsList.setAdapter(interestsAdapter);
							return;
						}
					}
					messageLayout.setVisibility(View.VISIBLE);
					iconText.setText(resources.getString(R.string.icon_frown));
					messageText.setText(getString(R.string.problem_msg));
				}
			});
			interestsLoader.fetchInterests();
		} else {
			// With no network the spinner is stopped directly, since no request will report back.
			swipeRefresh.setRefreshing(false);
			AppUtils.showNoInternetToast(this);
			messageLayout.setVisibility(View.VISIBLE);
			messageText.setText(getString(R.string.no_internet_msg));
			iconText.setText(resources.getString(R.string.icon_cloud));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		RelativeLayout item = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_filter));
		doneIcon = (TextView) item.findViewById(R.id.done_icon);
		progressBar = (ProgressBar) item.findViewById(R.id.progressBar);
		// Tints the spinner white. On API 19+ a LightingColorFilter multiplies each channel by
		// black (0) and adds white, so every pixel becomes white. Older versions use SRC_IN with
		// white instead.
		if (Build.VERSION.SDK_INT >= 19) {
			LightingColorFilter filter = new LightingColorFilter(Color.BLACK, resources.getColor(R.color.white));
			progressBar.getIndeterminateDrawable().setColorFilter(filter);
		} else
			progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);

		doneIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap before the interests have loaded does nothing. An empty selection shows a
				// toast, and a missing connection shows the no-internet toast.
				if (interestsAdapter != null) {
					if (interestsAdapter.selectedInterests.size() > 0) {
						if (AppUtils.isNetworkAvailable(InterestsActivity.this)) {
							// The spinner replaces the done icon so it cannot be tapped again
							// during the request; either result restores it.
							progressBar.setVisibility(View.VISIBLE);
							doneIcon.setVisibility(View.GONE);
							EditInterestsRequest edit = new EditInterestsRequest(InterestsActivity.this, interestsAdapter.selectedInterests);
							edit.setListener(new BooleanCallback() {
								@Override
								public void onResult(boolean isSuccess) {
									progressBar.setVisibility(View.GONE);
									doneIcon.setVisibility(View.VISIBLE);
									if (isSuccess) {
										finish();
									}
								}
							});
							edit.editInterests2();

							// The analytics event is logged as soon as the request starts, not on
							// success, with the number of selected interests; any exception from
							// logging is ignored.
							try {

								Map<String, String> event_params = new HashMap<String, String>();
								event_params.put("Count", String.valueOf(interestsAdapter.selectedInterests.size()));
								FlurryAgent.logEvent(getString(R.string.event_update_interests), event_params);
							} catch (Exception e) {
							}
						} else
							AppUtils.showNoInternetToast(InterestsActivity.this);
					} else
						Toast.makeText(InterestsActivity.this, R.string.interests_empty_msg, Toast.LENGTH_SHORT).show();
				}

			}
		});
		doneIcon.setTypeface(iconTypeface);
		return true;
	}

	@Override
	public final void onRefresh() {
		loadInterests();
	}

	/**
	 * Has the public single-View signature that layout onClick handlers need.
	 */
	public void cancelOnClick(View view) {
		finish();
	}
}
