package com.quaterio.chianc.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaterio.chianc.model.GuanzhubuluoModel.Tribe_list;

/**
 * Rebuilds a Tribe_list from a parcel, in the order Tribe_list.writeToParcel wrote it. A
 * Tribe_list is an inner class of GuanzhubuluoModel: the item whose CREATOR this is does not
 * give its model away, so each new item is made in a new model of its own.
 */
class TribeListCreator implements Parcelable.Creator<Tribe_list> {

	TribeListCreator(Tribe_list owner) {
	}

	@Override
	public Tribe_list createFromParcel(Parcel source) {
		return new GuanzhubuluoModel().new Tribe_list(source);
	}

	@Override
	public Tribe_list[] newArray(int size) {
		return new Tribe_list[size];
	}
}
