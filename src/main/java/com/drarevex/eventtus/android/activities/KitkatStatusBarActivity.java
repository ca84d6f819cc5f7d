/*
 * Base activity that, on API 19 and above, makes the status bar translucent and colours the area
 * behind it with the action bar colour through StatusBarTint. It also builds contentLayoutParams,
 * whose top margin equals the action bar height plus the status bar height; subclasses apply these
 * params to their root views. Resources are cached in a protected field on every version. On older
 * versions contentLayoutParams stays null, so subclasses use it only behind the same version
 * check.
 */
package com.drarevex.eventtus.android.activities;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.drarevex.eventtus.android.R;
import com.drarevex.eventtus.android.utils.StatusBarTint;

public class KitkatStatusBarActivity extends TrackedSherlockActivity {
	StatusBarTint statusBarHelper;
	protected Resources resources;
	int actionBarHeight, statusBarHeight;
	final String statusBarResName = "status_bar_height";
	protected FrameLayout.LayoutParams contentLayoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the version check, so subclasses can use resources right after calling
		// super.onCreate on any API level.
		resources = getResources();
		if (Build.VERSION.SDK_INT >= 19) {

			TypedValue tv = new TypedValue();
			// If the attribute does not resolve, actionBarHeight keeps its default of 0.
			if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			statusBarHeight = getDimenPixelSize(resources, statusBarResName);
			contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// For example, an action bar of 96 px and a status bar of 50 px give a top margin of
			// 146 px.
			contentLayoutParams.topMargin = actionBarHeight + statusBarHeight;
			setTranslucentStatusBar(true);

			statusBarHelper = new StatusBarTint(this);
			statusBarHelper.statusBarTintEnabled = true;

			// The bar view is shown and coloured only when the helper reports translucentStatus.
			if (statusBarHelper.translucentStatus)
				statusBarHelper.statusBarView.setVisibility(View.VISIBLE);

			if (statusBarHelper.translucentStatus)
				statusBarHelper.statusBarView.setBackgroundResource(R.color.actionbar_bk_color);
		}
	}

	/**
	 * Sets whether the status bar should be translucent
	 */
	@TargetApi(19)
	protected final void setTranslucentStatusBar(boolean translucent) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		if (translucent) {
			// Sets or clears only the translucent-status bit and leaves the other window flags
			// untouched.
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		window.setAttributes(winParams);
	}

	protected static int getDimenPixelSize(Resources resources, String name) {
		// The platform "android" package is searched for a dimen with this name. getIdentifier
		// returns 0 when no such dimen exists, so the method returns 0 instead of throwing.
		int identifier = resources.getIdentifier(name, "dimen", "android");
		return identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
	}
}
