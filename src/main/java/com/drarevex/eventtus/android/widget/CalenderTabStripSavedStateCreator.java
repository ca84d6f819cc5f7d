/*
 * Parcelable creator for CalenderTabStripSavedState. createFromParcel goes through the
 * package-private constructor, which reads the superclass state first and position after it;
 * newArray makes arrays of that type.
 */
package com.drarevex.eventtus.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds SavedState from a parcel written by writeToParcel.
 */
final class CalenderTabStripSavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new CalenderTabStripSavedState(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CalenderTabStripSavedState[size];
	}

}
