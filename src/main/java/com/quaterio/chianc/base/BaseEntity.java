package com.quaterio.chianc.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the models passed between screens in an Intent. A subclass writes its own fields.
 */
public abstract class BaseEntity implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public abstract void writeToParcel(Parcel dest, int flags);
}
