/*
 * Carries the indicator's current page through instance-state saving. The page number is written
 * after the base view state and read back in the same order.
 */
package com.galvizo.yicai.ctrl;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class CirclePageIndicator$SavedState extends View.BaseSavedState {
	public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	int currentPage;

	public CirclePageIndicator$SavedState(Parcelable superState) {
		super(superState);
	}

	private CirclePageIndicator$SavedState(Parcel in) {
		super(in);
		currentPage = in.readInt();
	}

	/**
	 * Package-visible route to the private Parcel constructor. The byte argument only gives a
	 * distinct signature.
	 */
	CirclePageIndicator$SavedState(Parcel in, byte unused) {
		this(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(currentPage);
	}
}
