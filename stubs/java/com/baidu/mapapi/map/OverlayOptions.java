/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions (not served by any
 * registry here): what BaiduMap.addOverlay turns into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay(BaiduMap map);
}
