/*
 * Hosts the main screen: four tabs (events, calendar, tickets, me) in a TabHost kept in step with
 * a ViewPager through TabPagerAdapter, with action-bar items drawn as glyphs of an icon font.
 * onCreate may start a background UserCheckTask. Its result either refreshes the stored user and
 * the notification badge, or, for two failure codes, logs the user out. The options menu and badge
 * only exist once onCreateOptionsMenu has run, so the check callback, onResume and the tab
 * handlers all cope with their absence. Tab changes and the events fragment's head-item selection
 * together decide whether the refresh and add-friend actions are visible, and a popup fast menu
 * leads to settings, sign-out, rating and sharing.
 */
package com.drarevex.eventtus.android.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.TabPagerAdapter;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.fragments.CalendarFragment;
import com.drarevex.eventtus.android.fragments.EventsMenuFragment;
import com.drarevex.eventtus.android.fragments.MapFragment;
import com.drarevex.eventtus.android.fragments.OnHeadItemSelectedListener;
import com.drarevex.eventtus.android.fragments.TicketsFragment;
import com.drarevex.eventtus.android.fragments.UserProfileFragment;
import com.drarevex.eventtus.android.loaders.UserCheckTask;
import com.drarevex.eventtus.android.models.User;
import com.drarevex.eventtus.android.utils.AppUtils;
import com.drarevex.eventtus.android.utils.SessionStore;

import java.lang.reflect.Field;

public class MainActivity extends KitkatStatusBarActivity implements
		TabHost.OnTabChangeListener, OnHeadItemSelectedListener {

	/**
	 * Static and shared with other code. It is assigned at the end of onCreateOptionsMenu only
	 * when every action view there was wired without an exception, and it is cleared in onDestroy;
	 * onTabChanged and onHeadItemSelected null-check it because they can run before the menu
	 * exists.
	 */
	public static Menu optionsMenu;
	TabHost tabHost;
	ViewPager viewPager;
	TabPagerAdapter tabAdapter;
	TextView notificationBadge;
	TextView notificationIcon;
	EventtusApplication app;
	Typeface iconTypeface;
	EventsMenuFragment eventsFragment;
	UserProfileFragment profileFragment;
	CalendarFragment calendarFragment;
	TicketsFragment ticketsFragment;
	/**
	 * Last position passed to onHeadItemSelected. It stays null until the first call, and
	 * onTabChanged treats null like any position other than 2 by hiding the refresh action.
	 */
	public Integer currentPage;

	User currentUser;
	int activeTabColor;
	UserCheckTask loginTask;
	/**
	 * A new window is created by every showFastMenu call. openSettings, signoutOnClick and rateApp
	 * dismiss it first, so they expect showFastMenu to have run before them.
	 */
	PopupWindow fastMenuWindow;

	/**
	 * Used as tab tags. onTabChanged compares the incoming tab id against them ignoring case,
	 * checking events first, then me, then tickets, then calendar.
	 */
	String eventsTitle, calendarTitle, ticketsTitle, meTitle;

	/**
	 * Matches exact classes only, so a subclass of one of these fragments is not captured. A
	 * fragment restored after recreation is attached here during super.onCreate and kept; onCreate
	 * creates one only when none was restored.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (fragment.getClass().equals(EventsMenuFragment.class)) {
			eventsFragment = (EventsMenuFragment) fragment;
		}

		if (fragment.getClass().equals(UserProfileFragment.class)) {
			profileFragment = (UserProfileFragment) fragment;
		}

		if (fragment.getClass().equals(CalendarFragment.class)) {
			calendarFragment = (CalendarFragment) fragment;
		}

		if (fragment.getClass().equals(TicketsFragment.class)) {
			ticketsFragment = (TicketsFragment) fragment;
		}

	}

	/**
	 * On API 19 and above, the inherited contentLayoutParams are applied to the tab host again,
	 * the same step onCreate ends with, so a configuration change keeps that layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (Build.VERSION.SDK_INT >= 19) {
			tabHost.setLayoutParams(contentLayoutParams);
		}

	}

	@Override
	public void onBackPressed() {
		// Back presses are intercepted only on tab index 0 (events) while its menu is open: the
		// menu slides up and is marked closed. Every other case gets the default back handling.
		if ((tabHost.getCurrentTab() == 0)) {
			if (EventsMenuFragment.menuOpen) {
				// close menu
				EventsMenuFragment.menuScrollView
						.startAnimation(EventsMenuFragment.slideUpAnimation);
				EventsMenuFragment.menuOpen = false;
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These statics hold the events menu's view and animation and this activity's menu, so
		// they are dropped here when the activity is destroyed.
		EventsMenuFragment.slideUpAnimation = null;
		EventsMenuFragment.menuScrollView = null;
		optionsMenu = null;

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The badge exists only after onCreateOptionsMenu has run, so an early resume may skip
		// this; menu creation applies the same count itself.
		if ((app != null) && (notificationBadge != null)) {
			if (app.getUnreadNotifications() > 0) {
				notificationBadge.setVisibility(View.VISIBLE);
				notificationBadge.setText("" + app.getUnreadNotifications());
			} else {
				notificationBadge.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getSupportActionBar().setElevation(0);

		eventsTitle = getString(R.string.events);
		calendarTitle = getString(R.string.calendar);
		ticketsTitle = getString(R.string.my_tickets);
		meTitle = getString(R.string.me);

		// The check runs only when the network is available and EventtusApplication.isReady() is
		// false. The callback calls markReady on success and on failure alike.
		if (AppUtils.isNetworkAvailable(this)
				&& !EventtusApplication.isReady()) {
			loginTask = new UserCheckTask(this);
			loginTask.setListener(new BooleanCallback() {
				@Override
				public void onResult(boolean success) {
					EventtusApplication.markReady();

					// On success the returned user becomes both currentUser and the static
					// EventtusApplication.user, is saved to the session store, and sets the Flurry
					// user id, handles and unread count. The callback reads app, which
					// initApplication assigns further down in onCreate.
					if (success) {
						currentUser = loginTask.user;
						String deviceToken = loginTask.twitterHandle;
						FlurryAgent.setUserId(currentUser.id);
						String facebookLink = loginTask.facebookLink;
						EventtusApplication.user = currentUser;
						SessionStore.saveUser(currentUser,
								app.getApplicationContext());
						app.setTwitterHandle(deviceToken);
						app.setFacebookLink(facebookLink);
						SessionStore.setUnreadNotifications(app.getApplicationContext(),
								loginTask.notificationCount);

						// Push registration starts only when the session store reports push as not
						// yet enabled.
						if (!SessionStore.isPushEnabled(MainActivity.this)) {
							app.startPushRegistration();
						}

						// If the options menu has not been created yet, the badge is still null.
						// onCreateOptionsMenu then shows the stored unread count when it runs.
						if (notificationBadge != null) {
							if (app.getUnreadNotifications() > 0) {
								notificationBadge.setVisibility(View.VISIBLE);
								notificationBadge.setText(""
										+ app.getUnreadNotifications());
							} else {
								notificationBadge.setVisibility(View.GONE);
							}
						}

					} else {
						// Only status codes 3 and 403 end the session. Any other failure leaves
						// the stored user and the current screen in place.
						if ((loginTask.getStatusCode() == 3)
								|| (loginTask.getStatusCode() == 403)) {
							app.logout();
							Intent splash = new Intent(MainActivity.this,
									SplashActivity.class);
							// The whole task is cleared, so no signed-in screen stays behind the
							// splash screen.
							splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(splash);
						}
					}
				}
			});
			loginTask.execute();
		}

		// app is assigned here for the first time in onCreate, so it must precede loadCurrentUser.
		initApplication();
		// The stored user is loaded whether or not a check was started; a later successful check
		// replaces currentUser.
		currentUser = app.loadCurrentUser();

		iconTypeface = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		getSupportActionBar().setIcon(android.R.color.transparent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setContentView(R.layout.main_fragment_tabs_pager);
		// Only the classes of these instances reach the adapter below. The instances themselves
		// are what the refresh button and onRequestPermissionsResult read.
		if (eventsFragment == null)
			eventsFragment = new EventsMenuFragment();
		if (profileFragment == null)
			profileFragment = new UserProfileFragment();

		getSupportActionBar().setTitle(getString(R.string.events));
		activeTabColor = resources.getColor(R.color.white);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		viewPager = (ViewPager) findViewById(R.id.pager);

		// Tabs are added in the order events, calendar, tickets, me. This gives indexes 0 to 3,
		// which onBackPressed and every updateTabColors call depend on.
		tabAdapter = new TabPagerAdapter(this, tabHost, viewPager);

		tabHost.getTabWidget().setDividerDrawable(null);

		tabHost.setOnTabChangedListener(this);

		tabAdapter.addTab(createTabIndicator(tabHost.newTabSpec(eventsTitle),
				R.string.icon_globe), eventsFragment.getClass());
		tabAdapter.addTab(createTabIndicator(
				tabHost.newTabSpec(calendarTitle), R.string.icon_calendar),
				CalendarFragment.class);

		tabAdapter.addTab(createTabIndicator(tabHost.newTabSpec(ticketsTitle),
				R.string.icon_ticket), TicketsFragment.class);

		tabAdapter.addTab(createTabIndicator(tabHost.newTabSpec(meTitle),
				R.string.icon_user), profileFragment.getClass());

		// Starts with index 0 (events) active and indexes 1, 2 and 3 inactive, matching the events
		// title set above.
		updateTabColors(1, 0, 2, 3);

		if (Build.VERSION.SDK_INT >= 19) {
			tabHost.setLayoutParams(contentLayoutParams);
		}

		// Show the overflow menu even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// Ignore
		}
	}

	/**
	 * Called from both onCreate and onCreateOptionsMenu; the null check keeps the first assigned
	 * instance.
	 */
	private void initApplication() {
		if (app == null)
			app = (EventtusApplication) getApplication();
	}

	/**
	 * Each item uses a custom action view whose icon is a glyph in the icon font. All wiring sits
	 * in one try block, so an exception at any item skips the items after it and leaves
	 * optionsMenu unset. The method still returns true, so the menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		try {
			initApplication();
			RelativeLayout notification = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.notification));
			notificationBadge = (TextView) notification
					.findViewById(R.id.actionbar_notifcation_textview);

			// Same visibility rule as onResume: the badge shows the count only when it is above
			// zero and is gone otherwise.
			if (app.getUnreadNotifications() > 0) {
				notificationBadge.setVisibility(View.VISIBLE);
				notificationBadge.setText("" + app.getUnreadNotifications());
			} else {
				notificationBadge.setVisibility(View.GONE);
			}

			notificationIcon = (TextView) notification
					.findViewById(R.id.not_icon);
			notificationIcon.setTypeface(iconTypeface);
			notificationIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent notificationIntent = new Intent();
					// The target is named as the package name plus ".activities." plus the simple
					// class name. It therefore resolves only while NotificationActivity sits in
					// that package under the app's package name.
					notificationIntent.setComponent(new ComponentName(
							getPackageName(), getPackageName() + ".activities."
									+ NotificationActivity.class
											.getSimpleName()));
					startActivity(notificationIntent);
				}
			});
			RelativeLayout searchView = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.search));
			TextView searchIcon = (TextView) searchView
					.findViewById(R.id.actionbar_menu_icon);
			searchIcon.setText(resources.getString(R.string.icon_search));
			searchIcon.setTypeface(iconTypeface);
			searchIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this,
							GeneralSearchActivity.class));
				}
			});

			RelativeLayout addFriendView = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.add_friend));
			TextView addFriendIcon = (TextView) addFriendView
					.findViewById(R.id.actionbar_menu_icon);
			addFriendIcon.setText(resources.getString(R.string.icon_user_plus));
			addFriendIcon.setTypeface(iconTypeface);
			addFriendIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this,
							AddFriendActivity.class));
				}
			});

			RelativeLayout refreshView = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.refresh));
			TextView refreshBtn = (TextView) refreshView
					.findViewById(R.id.refresh_icon);
			refreshBtn.setTypeface(iconTypeface);

			final ProgressBar progressBar = (ProgressBar) refreshView
					.findViewById(R.id.progressBar);
			// SRC_IN tints the spinner's indeterminate drawable white while keeping its own shape
			// and transparency.
			progressBar.getIndeterminateDrawable().setColorFilter(
					resources.getColor(R.color.white), PorterDuff.Mode.SRC_IN);

			refreshBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Shows the spinner, then asks the map activity hosted in the events tab under
					// the id "hosted" to locate the user, reaching it through
					// eventsFragment.contentFragment cast to MapFragment.
					progressBar.setVisibility(View.VISIBLE);
					MapFragment mapFragment = (MapFragment) eventsFragment.contentFragment;
					MyMapActivity mymap = (MyMapActivity) mapFragment.mapHost
							.getActivity("hosted");
					mymap.locateUser();
				}
			});

			RelativeLayout fastMenuView = (RelativeLayout) MenuItemCompat
					.getActionView(menu.findItem(R.id.fast_menu));
			TextView fastMenuBtn = (TextView) fastMenuView
					.findViewById(R.id.actionbar_menu_icon);
			fastMenuBtn.setText(resources
					.getString(R.string.icon_ellipsis_vertical));
			fastMenuBtn.setTypeface(iconTypeface);
			fastMenuBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showFastMenu();
				}
			});

			// Reached only after every action view above has been wired.
			optionsMenu = menu;

		} catch (Exception ex) {
		}
		return true;
	}

	/**
	 * Builds a fresh focusable popup on every call from fast_menu_layout, sized to its content,
	 * with a transparent background drawable.
	 */
	public final void showFastMenu() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View inflated = layoutInflater.inflate(R.layout.fast_menu_layout,
				null, false);

		fastMenuWindow = new PopupWindow(this);
		fastMenuWindow.setContentView(inflated);
		fastMenuWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		fastMenuWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		fastMenuWindow.setFocusable(true);
		fastMenuWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		TypedValue tv = new TypedValue();
		int actionbarHeight = 0;
		// The top offset is the theme's action bar height (0 if the attribute does not resolve)
		// plus the status bar height. For example, 56 px + 24 px places the popup 80 px down at
		// the top right of the decor view.
		if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
			actionbarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					resources.getDisplayMetrics());
		int statusBarHeight = getDimenPixelSize(resources, "status_bar_height");
		int marginTop = actionbarHeight + statusBarHeight;

		fastMenuWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0,
				marginTop);
	}

	/**
	 * Like the other fast-menu handlers, it takes the clicked View, which is the signature of a
	 * click handler.
	 */
	public void openSettings(View view) {
		fastMenuWindow.dismiss();
		Intent settingIntent = new Intent(this, SettingActivity.class);
		startActivity(settingIntent);
	}

	/**
	 * The dialog uses the default theme before API 11 and Holo Light from API 11 on. Confirming
	 * logs out and opens the splash screen with the task cleared, the same path as a rejected user
	 * check; declining only cancels the dialog.
	 */
	public void signoutOnClick(View view) {
		fastMenuWindow.dismiss();
		AlertDialog.Builder builder;
		if (android.os.Build.VERSION.SDK_INT < 11) {
			builder = new AlertDialog.Builder(this);
		} else {
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
		}
		builder.setMessage(getString(R.string.signout_msg))
				.setPositiveButton(getString(R.string.signout),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								app.logout();
								Intent splash = new Intent(MainActivity.this,
										SplashActivity.class);
								splash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(splash);
							}
						})
				.setNegativeButton(getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		builder.create().show();
	}

	/**
	 * The store page opens in whatever handles ACTION_VIEW for that URL.
	 */
	public void rateApp(View view) {
		fastMenuWindow.dismiss();
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
				+ "com.example.meetboard"));
		startActivity(goToMarket);
	}

	/**
	 * The plain-text message is offered through the system chooser, titled with
	 * send_to_friend_title.
	 */
	public void invokeShare(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,"Check out Meetboard app for iOS & Android http://meetboard.example/download");
		startActivity(Intent.createChooser(intent,
				getString(R.string.send_to_friend_title)));
	}

	/**
	 * Each indicator is a tabs_indicator view whose label is set from an icon string resource. The
	 * icon font is loaded from assets again on every call.
	 */
	private TabHost.TabSpec createTabIndicator(TabHost.TabSpec tab, int icon) {
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tabs_indicator, null);
		TextView tabLabel = (TextView) tabIndicator
				.findViewById(R.id.textView1);
		tabLabel.setText(icon);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fontawesome-webfont.ttf");
		tabLabel.setTypeface(font);

		return tab.setIndicator(tabIndicator);
	}

	/**
	 * p2 becomes the active tab, with white text and a visible indicator line; p1, p3 and p4 get
	 * tab_inactive and lose the line. Nothing changes when there is no tab view at p1. For
	 * example, onTabChanged for tickets passes (0, 2, 1, 3), making index 2 active.
	 */
	private void updateTabColors(int p1, int p2, int p3, int p4) {

		View vt = tabHost.getTabWidget().getChildTabViewAt(p1);
		if (vt != null) {
			TextView t1 = (TextView) vt.findViewById(R.id.textView1);
			t1.setTextColor(resources.getColor(R.color.tab_inactive));
			View indic = vt.findViewById(R.id.indic_line);
			indic.setVisibility(View.GONE);

			vt = tabHost.getTabWidget().getChildTabViewAt(p2);
			t1 = (TextView) vt.findViewById(R.id.textView1);
			t1.setTextColor(activeTabColor);
			indic = vt.findViewById(R.id.indic_line);
			indic.setVisibility(View.VISIBLE);

			vt = tabHost.getTabWidget().getChildTabViewAt(p3);
			t1 = (TextView) vt.findViewById(R.id.textView1);
			t1.setTextColor(resources.getColor(R.color.tab_inactive));
			indic = vt.findViewById(R.id.indic_line);
			indic.setVisibility(View.GONE);

			vt = tabHost.getTabWidget().getChildTabViewAt(p4);
			t1 = (TextView) vt.findViewById(R.id.textView1);
			t1.setTextColor(resources.getColor(R.color.tab_inactive));
			indic = vt.findViewById(R.id.indic_line);
			indic.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabChanged(String tabID) {

		// The pager is moved to the tab host's index before the branches below adjust the menu,
		// colors and title.
		int tab = tabHost.getCurrentTab();
		viewPager.setCurrentItem(tab);

		if (tabID.equalsIgnoreCase(eventsTitle)) {
			StringBuilder b = new StringBuilder();
			b.append(currentPage);

			if (optionsMenu != null) {

				// On the events tab, refresh is visible only when the last head-item position was
				// 2, and add-friend is hidden. Only the me tab shows add-friend.
				if (currentPage != null) {
					if (currentPage == 2) {
						optionsMenu.findItem(R.id.refresh).setVisible(true);
					} else {
						optionsMenu.findItem(R.id.refresh).setVisible(false);
					}
				} else {
					optionsMenu.findItem(R.id.refresh).setVisible(false);
				}

				optionsMenu.findItem(R.id.add_friend).setVisible(false);
			}

			updateTabColors(1, 0, 2, 3);
			getSupportActionBar().setTitle(getString(R.string.events));

		} else if (tabID.equalsIgnoreCase(meTitle)) {
			if (optionsMenu != null) {
				optionsMenu.findItem(R.id.refresh).setVisible(false);
				optionsMenu.findItem(R.id.add_friend).setVisible(true);
			}

			updateTabColors(0, 3, 1, 2);
			getSupportActionBar().setTitle(getString(R.string.me));

		} else if (tabID.equalsIgnoreCase(ticketsTitle)) {

			if (optionsMenu != null) {
				optionsMenu.findItem(R.id.refresh).setVisible(false);
				optionsMenu.findItem(R.id.add_friend).setVisible(false);
			}

			updateTabColors(0, 2, 1, 3);
			getSupportActionBar().setTitle(getString(R.string.my_tickets));

		} else if (tabID.equalsIgnoreCase(calendarTitle)) {

			if (optionsMenu != null) {
				optionsMenu.findItem(R.id.refresh).setVisible(false);
				optionsMenu.findItem(R.id.add_friend).setVisible(false);
			}

			updateTabColors(0, 1, 2, 3);
			getSupportActionBar().setTitle(getString(R.string.calendar));

		}

	}

	/**
	 * The map hosted in the events tab asks for the location permission through this activity,
	 * its parent, so the answer comes here and is handed on to it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (eventsFragment.contentFragment instanceof MapFragment) {
			((MapFragment) eventsFragment.contentFragment).mapHost.getActivity("hosted")
					.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Stores the position so that onTabChanged can restore the refresh action when the events tab
	 * is selected again. Position 2 shows it right away.
	 */
	@Override
	public final void onHeadItemSelected(int position) {

		currentPage = position;
		if (optionsMenu != null) {
			if (position == 2) {
				optionsMenu.findItem(R.id.refresh).setVisible(true);
			} else {
				optionsMenu.findItem(R.id.refresh).setVisible(false);
			}
		}

	}

}
