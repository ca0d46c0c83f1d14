/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay (not served by any registry
 * here): something drawn on a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap mMap;

    Overlay(BaiduMap map) {
        mMap = map;
    }
}
