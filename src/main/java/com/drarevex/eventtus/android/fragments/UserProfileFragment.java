/*
 * Shows the logged-in user's profile: a header with avatar, cover, name, bio and counters above a
 * swipe-refreshable activity feed. onCreateView builds the views and image options, then starts
 * two separate loads: a UserProfileLoader answered by ProfileLoadCallback, and a
 * UserActivitiesLoader answered by ActivitiesLoadCallback. setMenuVisibility repeats these loads
 * when the tab becomes visible and data is still missing. The listener, callback and refresh-task
 * classes read and write this fragment's package-private fields directly, so those fields are
 * shared state. Offline, the initial and tab-visible loads fall back to a one-null-entry feed that
 * shows the cloud icon and no-internet message.
 */
package com.drarevex.eventtus.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.c_2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.activities.SettingActivity;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.adapters.ActivityFeedAdapter;
import com.drarevex.eventtus.android.models.Attendee;
import com.drarevex.eventtus.android.models.BaseItem;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.loaders.UserActivitiesLoader;
import com.drarevex.eventtus.android.loaders.UserProfileLoader;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public class UserProfileFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {

	ListView activitiesList;
	/**
	 * Holds the feed items; a single null entry marks the placeholder, empty or offline state, so
	 * after any load attempt the list has at least one entry.
	 */
	ArrayList<BaseItem> activities;
	TextView settingsIcon;
	UserActivitiesLoader activitiesLoader;
	SwipeRefreshLayout refreshLayout;
	/**
	 * Once loadActivities or an offline fallback sets this, ProfileLoadCallback no longer stops
	 * the spinner.
	 */
	ActivityFeedAdapter adapter = null;
	c_2 scrollListener;
	ImageView userImage;
	/**
	 * Its id keys both loaders and the screens the header listeners open.
	 */
	User loggedUser;
	ImageLoader imageLoader;
	DisplayImageOptions avatarOptions;
	Activity activity;
	TextView followersCount;
	TextView followingCount;
	TextView eventsCount;
	LinearLayout followingLayout;
	LinearLayout followersLayout;
	LinearLayout eventsLayout;
	TextView bioText;
	View bioProgress;
	TextView displayName;
	TextView userName;
	Button editInterestsButton;
	UserProfileLoader profileLoader;
	/**
	 * Set by ProfileLoadCallback; while it is null, setMenuVisibility requests the profile again.
	 */
	Attendee userProfile;
	ImageView coverImage;
	public String emptyText = "";
	LinearLayout userDataLayout;
	/**
	 * Becomes true the first time swipe-to-refresh is enabled, either by a feed result or by an
	 * offline fallback.
	 */
	boolean refreshInitialized = false;
	DisplayImageOptions coverOptions;
	int userImageSize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = getActivity();
		userImageSize = activity.getResources().getDimensionPixelSize(R.dimen.event_card_user_size);
		imageLoader = ImageLoader.getInstance();
		
		// options for the user image
		DisplayImageOptions.Builder avatarBuilder = new DisplayImageOptions.Builder();
		// Rounds the avatar corners by half its pixel size, e.g. a 96 px dimension gives a 48 px
		// radius.
		avatarBuilder.displayer(new RoundedBitmapDisplayer(userImageSize / 2));
		avatarBuilder.cacheInMemory(true);
		
		DisplayImageOptions.Builder avatarBuilderConfigured = avatarBuilder.cacheOnDisk(true);
		avatarBuilderConfigured.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		
		avatarBuilderConfigured.considerExifParams(true);
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory;
		// the cover options below use it too.
		DisplayImageOptions.Builder avatarBitmapBuilder = avatarBuilderConfigured.bitmapConfig(Bitmap.Config.RGB_565);
		avatarOptions = avatarBitmapBuilder.build();
		
		// options for the cover image
		DisplayImageOptions.Builder coverBuilder = new DisplayImageOptions.Builder();
		coverBuilder.cacheInMemory(true);
		DisplayImageOptions.Builder coverBuilderConfigured = coverBuilder.cacheOnDisk(true);
		coverBuilderConfigured.showImageOnLoading(R.drawable.listviewplaceholder);
		coverBuilderConfigured.considerExifParams(true);
		DisplayImageOptions.Builder coverBitmapBuilder = coverBuilderConfigured.bitmapConfig(Bitmap.Config.RGB_565);
		coverOptions = coverBitmapBuilder.build();
		
		// The logged user comes from EventtusApplication; its id, name, subtitle, description and
		// email feed the header, the loaders and the click listeners.
		loggedUser = ((EventtusApplication) activity.getApplication()).getLoggedUser();
		
		View headerView = LayoutInflater.from(activity).inflate(R.layout.profile_header, null);
		View contentView = LayoutInflater.from(activity).inflate(R.layout.profile_fragment, null);
		coverImage = (ImageView) headerView.findViewById(R.id.cover_image);
		userDataLayout = (LinearLayout) headerView.findViewById(R.id.user_data);
		eventsCount = (TextView) headerView.findViewById(R.id.t_events);
		followersCount = (TextView) headerView.findViewById(R.id.t_followers);
		followingCount = (TextView) headerView.findViewById(R.id.t_following);
		bioText = (TextView) headerView.findViewById(R.id.user_bio);
		userImage = (ImageView) headerView.findViewById(R.id.user_image);
		userImage.setOnClickListener(new ProfileImageClickListener(this));
		coverImage.setOnClickListener(new CoverImageClickListener(this));
		coverLayout = (RelativeLayout) headerView.findViewById(R.id.cover_layout);
		settingsIcon = (TextView) headerView.findViewById(R.id.setting);
		activitiesList = (ListView) contentView.findViewById(R.id.activities_list);
		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);
		refreshLayout.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
		refreshLayout.setOnRefreshListener(this);
		bioProgress = headerView.findViewById(R.id.bio_progressBar);
		displayName = (TextView) headerView.findViewById(R.id.display_name);
		userName = (TextView) headerView.findViewById(R.id.user_name);

		editInterestsButton = (Button) headerView.findViewById(R.id.edit_interests);
		followersLayout = (LinearLayout) headerView.findViewById(R.id.l_followers);
		followingLayout = (LinearLayout) headerView.findViewById(R.id.l_following);
		eventsLayout = (LinearLayout) headerView.findViewById(R.id.l_events);
		
		followingLayout.setOnClickListener(new FollowingClickListener(this));
		eventsLayout.setOnClickListener(new EventsClickListener(this));
		followersLayout.setOnClickListener(new FollowersClickListener(this));
		// Adding the header to the list makes it scroll with the feed as the first row; the count
		// check avoids adding a second copy.
		if (activitiesList.getHeaderViewsCount() == 0) {
			activitiesList.addHeaderView(headerView);
		}
		
		settingsIcon.setOnClickListener(this);
		// Below API 14, scrollListener stays null and is passed as null to every feed adapter.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			scrollListener = new c_2();
			activitiesList.setOnScrollListener(scrollListener);
		}
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		settingsIcon.setTypeface(tf);

		// subtitle is shown as a handle after an @, e.g. a subtitle of abc shows @abc.
		userName.setText("@" + loggedUser.subtitle);
		displayName.setText(loggedUser.name);
		// description is the avatar URL and email is the cover URL; the two image click listeners
		// pass the same values.
		imageLoader.displayImage(loggedUser.description, userImage, avatarOptions);
		imageLoader.displayImage(loggedUser.email, coverImage, coverOptions);

		editInterestsButton.setOnClickListener(new EditInterestsClickListener(this));
		
		if (!menuVisible || userProfile != null) {
			activity.getIntent().getBooleanExtra("loggedUserActivity", false);
		}

		// Swipe stays off until the first feed result or an offline fallback enables it.
		refreshLayout.setEnabled(false);
		if (AppUtils.isNetworkAvailable(activity)) {
			loadUserProfile();
		} else {
			// Offline, the profile is not requested, the spinner stops, and the feed shows the
			// cloud icon with the no-internet message.
			refreshLayout.setEnabled(true);
			refreshLayout.setRefreshing(false);
			if (!refreshInitialized) {
				refreshLayout.setEnabled(true);
				refreshInitialized = true;
			}
			activities = new ArrayList<BaseItem>();
			activities.add(null);
			adapter = new ActivityFeedAdapter(activity, scrollListener, activities, "", "", "activity", true);
			adapter.emptyIcon = getString(R.string.icon_cloud);
			adapter.emptyMessage = getString(R.string.no_internet_msg);
			activitiesList.setAdapter(adapter);
		}
		// load the feed when the tab is visible and empty, or when opened for the logged user's activity
		if ((menuVisible && (activities == null || activities.size() == 0)) || activity.getIntent().getBooleanExtra("loggedUserActivity", false)) {
			// After the offline branch, activities holds one null entry, so only the
			// loggedUserActivity extra reaches this call, and loadActivities then shows the same
			// offline state.
			loadActivities();
		}
		return contentView;
	}

	 RelativeLayout coverLayout;
	 /**
	  * Holds the last value passed to setMenuVisibility; onCreateView uses it to decide whether to
	  * load the feed right away.
	  */
	 boolean menuVisible;

	@Override
	public void setMenuVisibility(boolean visible) {
		// This can run before onCreateView, while activity is still null; the guard below then
		// skips loading, and onCreateView reads menuVisible instead.
		menuVisible = visible;
		new StringBuilder().append(visible).append(" menu");
		if (menuVisible && activity != null) {
			// Runs whenever no profile has arrived yet, including while an earlier request is
			// still pending.
			if (userProfile == null) {

				if (AppUtils.isNetworkAvailable(activity)) {
					loadUserProfile();
				} else {
					refreshLayout.setEnabled(true);
					refreshLayout.setRefreshing(false);
					if (!refreshInitialized) {
						refreshLayout.setEnabled(true);
						refreshInitialized = true;
					}
					activities = new ArrayList<BaseItem>();
					activities.add(null);
					adapter = new ActivityFeedAdapter(activity, scrollListener, activities, "", "", "activity", true);
					adapter.emptyIcon = getString(R.string.icon_cloud);
					adapter.emptyMessage = getString(R.string.no_internet_msg);
					activitiesList.setAdapter(adapter);
				}
			}
			// Loads the feed only when it is still null or empty; any earlier attempt left at
			// least the null entry, so later tab switches do not refetch.
			if (activities == null || activities.size() == 0) {
				loadActivities();
			}
		}
		super.setMenuVisibility(visible);
	}

	/**
	 * registers the callback of the activities loader
	 */
	private void attachActivitiesCallback() {
		activitiesLoader.setListener(new ActivitiesLoadCallback(this));
	}

	/**
	 * load activities from the server again
	 */
	private void loadActivities() {
		if (AppUtils.isNetworkAvailable(activity)) {
			activitiesLoader = new UserActivitiesLoader(activity, loggedUser.id);
			attachActivitiesCallback();
			activitiesLoader.fetchUserActivities();
			// A placeholder list and adapter are shown while the fetch runs, with the flag true
			// but no icon or message set; ActivitiesLoadCallback replaces both when the result
			// arrives.
			activities = new ArrayList<BaseItem>();
			activities.add(null);
			adapter = new ActivityFeedAdapter(activity, scrollListener, activities, "", "", "activity", true);
			activitiesList.setAdapter(adapter);
		} else {
			// This offline fallback matches the ones in onCreateView and setMenuVisibility.
			refreshLayout.setEnabled(true);
			refreshLayout.setRefreshing(false);
			if (!refreshInitialized) {
				refreshLayout.setEnabled(true);
				refreshInitialized = true;
			}
			activities = new ArrayList<BaseItem>();
			activities.add(null);
			adapter = new ActivityFeedAdapter(activity, scrollListener, activities, "", "", "activity", true);
			adapter.emptyIcon = getString(R.string.icon_cloud);
			adapter.emptyMessage = getString(R.string.no_internet_msg);
			activitiesList.setAdapter(adapter);
		}
	}

	/**
	 * check network
	 */
	@Override
	protected final boolean isOnline() {
		return AppUtils.isNetworkAvailable(activity);
	}

	/**
	 * load user profile
	 */
	private void loadUserProfile() {
		// Starts the spinner through a posted task; ProfileLoadCallback or ActivitiesLoadCallback
		// stops it later.
		refreshLayout.post(new ShowProfileRefreshTask(this));
		profileLoader = new UserProfileLoader(activity, loggedUser.id);
		profileLoader.setListener(new ProfileLoadCallback(this));
		profileLoader.fetchProfile();
	}

	@Override
	public void onClick(View parent) {
		// Only the settings icon is routed here; the header counters, images and interests button
		// have their own listener classes.
		switch (parent.getId()) {
		case R.id.setting:
			startActivity(new Intent(activity, SettingActivity.class));
			break;
		}
	}

	@Override
	public final void onRefresh() {
		if (AppUtils.isNetworkAvailable(activity)) {
			// A swipe refetches only the feed, not the profile, and the current adapter stays
			// until ActivitiesLoadCallback replaces it.
			activitiesLoader = new UserActivitiesLoader(activity, loggedUser.id);
			attachActivitiesCallback();
			activitiesLoader.fetchUserActivities();
		} else {
			// Offline, the swipe spinner stops and the existing feed is left unchanged.
			refreshLayout.setRefreshing(false);
		}
	}

}
