/*
 * Shows the signed-in user's profile screen. onCreate inflates the shared content frame layout,
 * hides its menu title and separator, sets the action bar title to the current user's name, and
 * puts a UserProfileFragment in the frame. onCreateOptionsMenu fills the action bar with icon-font
 * TextViews: a notification icon with an unread-count badge, an add-friend icon and a search icon,
 * each opening its own activity. It also hides the fast-menu item. From KitKat on, the parent
 * layout gets the base class's contentLayoutParams at creation and after each handled
 * configuration change, so parentLayout must be found before either call.
 */
package com.drarevex.eventtus.android.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.application.EventtusApplication;
import com.drarevex.eventtus.android.fragments.UserProfileFragment;

public class MyProfileActivity extends KitkatStatusBarActivity {
  RelativeLayout parentLayout;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The params are applied here as well as in onCreate, so the content keeps them after a
    // rotation or other configuration change this activity handles itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      parentLayout.setLayoutParams(contentLayoutParams);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_frame);
    parentLayout = (RelativeLayout) findViewById(R.id.parent);
    findViewById(R.id.menu_title).setVisibility(View.GONE);
    findViewById(R.id.sep2).setVisibility(View.GONE);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The title comes from the user object that the application loads, read through the
    // application context cast to the app's Application class.
    getSupportActionBar().setTitle(((EventtusApplication) getApplicationContext()).loadCurrentUser().name);
    // commitAllowingStateLoss commits even after the instance state has been saved. In that case
    // the fragment may be lost on restore, but no exception is thrown.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, new UserProfileFragment()).commitAllowingStateLoss();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      parentLayout.setLayoutParams(contentLayoutParams);
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    EventtusApplication application = (EventtusApplication) getApplication();
    Typeface iconTypeface =
        Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
    RelativeLayout actionbarLayout =
        (RelativeLayout) MenuItemCompat.getActionView(menu
            .findItem(R.id.notification));
    TextView countText =
        (TextView) actionbarLayout
            .findViewById(R.id.actionbar_notifcation_textview);
    // The badge appears only for a positive count. For example, 3 unread shows "3", while 0 hides
    // the text view entirely.
    if (application.getUnreadNotifications() > 0) {
      countText.setVisibility(View.VISIBLE);
      countText.setText(application.getUnreadNotifications() + "");
    } else
      countText.setVisibility(View.GONE);
    TextView icon = (TextView) actionbarLayout.findViewById(R.id.not_icon);
    icon.setTypeface(iconTypeface);
    icon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent();
        // The target is named by string rather than by class. It resolves only while the
        // application package name plus ".activities." matches the real package of
        // NotificationActivity.
        intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".activities."
            + NotificationActivity.class.getSimpleName()));
        startActivity(intent);
      }
    });

    // The add-friend item is made visible explicitly, so it shows here whatever its default in the
    // shared menu resource.
    MenuItem menuItem = menu.findItem(R.id.add_friend);
    menuItem.setVisible(true);
    RelativeLayout layout = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
    TextView addIcon =
        (TextView) layout.findViewById(R.id.actionbar_menu_icon);
    addIcon.setText(resources.getString(R.string.icon_user_plus));
    addIcon.setTypeface(iconTypeface);
    addIcon.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(MyProfileActivity.this, AddFriendActivity.class);
        startActivity(intent);
      }
    });

    RelativeLayout searchLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.search));
    TextView searchIcom = (TextView) searchLayout.findViewById(R.id.actionbar_menu_icon);
    searchIcom.setText(resources.getString(R.string.icon_search));
    searchIcom.setTypeface(iconTypeface);
    searchIcom.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intent = new Intent(MyProfileActivity.this, GeneralSearchActivity.class);
        MyProfileActivity.this.startActivity(intent);
      }
    });

    // The fast-menu item from the shared menu resource is hidden on this screen.
    MenuItem fastMenuItem = menu.findItem(R.id.fast_menu);
    fastMenuItem.setVisible(false);
    return true;
  }

}
