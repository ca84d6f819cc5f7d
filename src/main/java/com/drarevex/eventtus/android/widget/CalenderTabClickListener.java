/*
 * Handles a tap on one calendar tab: it marks that tab's position as selected on the strip and
 * turns the strip's view pager to that page.
 */
package com.drarevex.eventtus.android.widget;

import android.view.View;

final class CalenderTabClickListener implements View.OnClickListener {

	final CalenderTabStrip tabStrip;
	final int position;

	CalenderTabClickListener(CalenderTabStrip parent, int pos) {
		super();
		tabStrip = parent;
		position = pos;
	}

	@Override
	public final void onClick(View v) {
		tabStrip.selectedPosition = position;
		tabStrip.viewPager.setCurrentItem(position);
	}

}
