package com.drarevex.eventtus.android.widget;

import android.view.View;

final class CalenderTabStrip$2 implements View.OnClickListener {

	final CalenderTabStrip tabStrip;
	final int position;

	CalenderTabStrip$2(CalenderTabStrip parent, int pos) {
		super();
		tabStrip = parent;
		position = pos;
	}

	@Override
	public final void onClick(View v) {
		// Set before setCurrentItem so the next draw highlights the clicked tab.
		tabStrip.selectedPosition = position;
		tabStrip.viewPager.setCurrentItem(position);
	}

}
