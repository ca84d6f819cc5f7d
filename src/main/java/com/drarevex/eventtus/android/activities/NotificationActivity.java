/*
 * Lists the user's notifications with swipe-to-refresh. onCreate wires up the list, the refresh
 * layout and an icon-font message panel, then calls loadNotifications. The same method also runs
 * on swipe refresh and from retry. When online it starts a NotificationsLoader whose callback
 * hands off to onNotificationsLoaded; when offline it shows a no-internet toast and message.
 * onNotificationsLoaded fills the list. It shows an empty or error message only while no adapter
 * has been set, so a list loaded earlier stays visible after a later failure. A successful load
 * also resets the stored unread count to zero.
 */
package com.drarevex.eventtus.android.activities;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.c_2;
import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.adapters.NotificationAdapter;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.callbacks.BooleanCallback;
import com.drarevex.eventtus.android.loaders.NotificationsLoader;
import com.drarevex.eventtus.android.models.Notification;
import com.drarevex.eventtus.android.utils.AppUtils;

import java.util.ArrayList;

public class NotificationActivity extends KitkatStatusBarActivity implements SwipeRefreshLayout.OnRefreshListener{

  protected ListView listView;
  protected NotificationAdapter adapter;
  protected ArrayList<Notification> notifications;
  /**
   * The one instance created in onCreate is set on the list view and also passed to every
   * NotificationAdapter built later.
   */
  protected c_2 scrollListener;
  protected NotificationsLoader loader;
  TextView messageText;
  TextView iconView;
  View messageLayout;
  SwipeRefreshLayout swipeRefresh;
  EventtusApplication app;
  FrameLayout parentLayout;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      parentLayout.setLayoutParams(contentLayoutParams);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (EventtusApplication)getApplication();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.notifications));
    
    setContentView(R.layout.home_fragment);
    parentLayout = (FrameLayout) findViewById(R.id.parent);
    listView = (ListView)findViewById(R.id.list);
    swipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
    swipeRefresh.setColorSchemeResources(R.color.loader_green, R.color.loader_blue, R.color.loader_red, R.color.loader_orange);
    swipeRefresh.setOnRefreshListener(this);
    messageText = (TextView)findViewById(R.id.Text);
    messageLayout = findViewById(R.id.msg_layout);
    iconView = (TextView) findViewById(R.id.icon);
    Typeface iconTypeface =
        Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
    iconView.setTypeface(iconTypeface);
    scrollListener = new c_2();
    listView.setOnScrollListener(scrollListener);
    // The first load starts only after every view field is assigned, because both the online and
    // offline branches touch them.
    loadNotifications();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      parentLayout.setLayoutParams(contentLayoutParams);
  }

  /**
   * Starts a load when the network is available; otherwise it reports being offline and stops the
   * refresh spinner.
   */
  private void loadNotifications() {
    if (AppUtils.isNetworkAvailable(this)) {
      hideMessage();
      // The spinner is switched on through a posted Runnable rather than directly. This puts the
      // call on the view's message queue, including when it runs from onCreate.
      swipeRefresh.post(new Runnable() {
        @Override
        public void run() {
          swipeRefresh.setRefreshing(true);
        }
      });
      // A new loader is created on each call; onNotificationsLoaded reads results from the loader
      // the field holds, so only the loader started last reports.
      final NotificationsLoader current = new NotificationsLoader(this);
      loader = current;
      loader.setListener(new BooleanCallback() {
        /**
         * @param isOK
         *          True if notification loaded OK; false otherwise.
         */
        public void onResult(boolean isOK) {
          if (current == loader)
            onNotificationsLoaded(isOK);
        }
      });
      loader.fetchNotifications();
    } else {
      AppUtils.showNoInternetToast(this);
      // The offline panel replaces the list only if nothing has been listed yet; an existing list
      // is left as it is.
      if (adapter == null) {
        messageLayout.setVisibility(View.VISIBLE);
        messageText.setText(getString(R.string.no_internet_msg));
        iconView.setText(resources.getString(R.string.icon_cloud));
      }
      // This clears a spinner that a swipe gesture may have started, since no load will stop it
      // here.
      swipeRefresh.setRefreshing(false);
    }
  }

  /**
   * Called when notifications are loaded.<br>
   * Fills the list view with the notifications (if any) and resets the unread count.
   * 
   * @param isOK
   *          True if notifications loaded OK; false otherwise.
   */
  protected final void onNotificationsLoaded(boolean isOK) {
    // The spinner is stopped for both outcomes before anything else.
    swipeRefresh.setRefreshing(false);
    if (isOK) {
      notifications = loader.getNotifications();
      // A null result and an empty list are handled the same way.
      if (notifications != null && notifications.size() > 0) {
        hideMessage();
        // A fresh adapter is built for every non-empty result, replacing the previous list
        // completely.
        adapter = new NotificationAdapter(this, scrollListener, notifications);
        listView.setAdapter(adapter);
      } else {
        // With an earlier list on screen, an empty result leaves that list showing instead of the
        // empty message.
        if (adapter == null) {
          messageLayout.setVisibility(View.VISIBLE);
          messageText.setText(getString(R.string.no_notifications_msg));
          iconView.setText(resources.getString(R.string.icon_bell));
        }
      }
      
      // This local variable shadows the field of the same name; both hold the same application
      // object.
      EventtusApplication app = (EventtusApplication)getApplication();
      // The "user-session" preferences are opened with mode 0 (private). commit writes
      // synchronously, and the reset happens after any successful load, including an empty one.
      SharedPreferences.Editor editor = app.getApplicationContext().getSharedPreferences("user-session", 0).edit();
      editor.putInt("unread_notifications", 0);
      editor.commit();
      app.purgeSessionListeners();
      
    } else {
      // A failed load shows the problem message only when no list is on screen; the unread count
      // is then left unchanged.
      if (adapter == null) {
        messageLayout.setVisibility(View.VISIBLE);
        iconView.setText(resources.getString(R.string.icon_frown));
        messageText.setText(getString(R.string.problem_msg));
      }
    }
  }

  private void hideMessage() {
    messageLayout.setVisibility(View.GONE);
  }

  /**
   * retry(View) has the signature required for a click handler named in a layout, and it simply
   * reruns the load.
   */
  public void retry(View v) {
    loadNotifications();
  }

  @Override
  public final void onRefresh() {
    loadNotifications();
  }


}
