/*
 * Rebuilds CirclePageIndicator$SavedState objects from a Parcel, and makes typed arrays of them,
 * for Parcelable restore.
 */
package com.galvizo.yicai.ctrl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds CirclePageIndicator$SavedState from a Parcel.
 */
final class SavedStateCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel in) {
		return new CirclePageIndicator$SavedState(in, (byte) 0);
	}

	public final Object[] newArray(int size) {
		// A new Java array, so every slot starts null.
		return new CirclePageIndicator$SavedState[size];
	}
}
