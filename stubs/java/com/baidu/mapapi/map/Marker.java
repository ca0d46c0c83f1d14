/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Marker (not served by any registry here):
 * only the members the app calls.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    BitmapDescriptor mIcon;
    final LatLng mPosition;
    final String mTitle;
    private final Bundle mExtraInfo;

    Marker(BaiduMap map, BitmapDescriptor icon, LatLng position, String title, Bundle extraInfo) {
        super(map);
        mIcon = icon;
        mPosition = position;
        mTitle = title;
        mExtraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mMap.changed();
    }
}
