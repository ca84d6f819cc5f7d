/*
 * Keeps a tab strip's selected position through view state saving; the parent state is written
 * before the int and read back in that same order.
 */
package com.drarevex.eventtus.android.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class CalenderTabStripSavedState extends View.BaseSavedState {

	int position;

	public static final Parcelable.Creator<CalenderTabStripSavedState> CREATOR = new CalenderTabStripSavedStateCreator();

	/**
	 * The unused byte only lets package code reach the private Parcel constructor.
	 */
	CalenderTabStripSavedState(Parcel in, byte ignored) {
		this(in);
	}

	public CalenderTabStripSavedState(Parcelable superState) {
		super(superState);
	}

	private CalenderTabStripSavedState(Parcel in) {
		super(in);
		position = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(position);
	}
}
