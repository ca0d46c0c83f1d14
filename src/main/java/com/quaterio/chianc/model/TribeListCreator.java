package com.quaterio.chianc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaterio.chianc.model.GuanzhubuluoModel.Tribe_list;

/**
 * Rebuilds a Tribe_list from a parcel, in the order Tribe_list.writeToParcel wrote it.
 */
class TribeListCreator implements Parcelable.Creator<Tribe_list> {

	@Override
	public Tribe_list createFromParcel(Parcel source) {
		return new Tribe_list(source);
	}

	@Override
	public Tribe_list[] newArray(int size) {
		return new Tribe_list[size];
	}
}
