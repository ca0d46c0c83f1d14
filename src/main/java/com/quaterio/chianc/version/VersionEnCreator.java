package com.quaterio.chianc.version;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a VersionEn from the Parcel its writeToParcel filled.
 */
public class VersionEnCreator implements Parcelable.Creator<VersionEn> {

	@Override
	public VersionEn createFromParcel(Parcel source) {
		return new VersionEn(source);
	}

	@Override
	public VersionEn[] newArray(int size) {
		return new VersionEn[size];
	}
}
