package com.drarevex.eventtus.android.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Carries the strip's currentPosition across instance-state save and restore.
 */
class CalenderTabStrip$SavedState extends View.BaseSavedState {

	int position;

	public static final Parcelable.Creator<CalenderTabStrip$SavedState> CREATOR = new CalenderTabStrip$SavedState$1();

	CalenderTabStrip$SavedState(Parcel in, byte ignored) {
		this(in);
	}

	public CalenderTabStrip$SavedState(Parcelable superState) {
		super(superState);
	}

	private CalenderTabStrip$SavedState(Parcel in) {
		super(in);
		position = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the superclass state. The parcel constructor reads it back in the same
		// order.
		dest.writeInt(position);
	}
}
