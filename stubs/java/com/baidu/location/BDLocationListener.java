/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (not served by any
 * registry here).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
