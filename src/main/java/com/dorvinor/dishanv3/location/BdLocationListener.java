/*
 * Listens for a Baidu location result and reports the outcome through a local broadcast with
 * action LOCATION_ACTION. A usable result stores the city and coordinates in BaseApplication and
 * sends HAS_LOCATION_DONE with province and city. If none has arrived within
 * MAX_LOCATION_TIME_OUT, a timer started in the constructor sends LOCATION_FAIL and stops the
 * client. The flag mIsLocationSuccess, set by onReceiveLocation and read by the timer, decides
 * which of the two happens.
 */
package com.dorvinor.dishanv3.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.ToastUtil;

/**
 * 自定义百度地图监听器
 */

public class BdLocationListener extends BDAbstractLocationListener {
    private boolean mIsLocationSuccess = false;
    private LocationClient mLocationClient = null;
    private Context mContext;
    /**
     * Milliseconds the constructor's timer waits before declaring failure.
     */
    private static final int MAX_LOCATION_TIME_OUT = 4000;

    public BdLocationListener(LocationClient locationClient, Context context) {
        mLocationClient = locationClient;
        mContext = context;
        // A Handler created without a Looper binds to the current thread's, so this constructor
        // must run on a thread that has one, and the timeout runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // 延迟的时间后，再执行run方法中的代码
            @Override
            public void run() {
                Console.log("是否定位到具体位置：：：" + mIsLocationSuccess);
                // Only a result that set the flag suppresses the failure; a fix that arrived with
                // no city still ends in LOCATION_FAIL here.
                if (!mIsLocationSuccess) {
                    Console.log(getClass().getName(), "定位失败，使用默认城市【厦门】");
                    ToastUtil.show("尝试定位失败");
                    Intent intent = new Intent();

                    intent.setAction(LOCATION_ACTION);
                    intent.putExtra("type", Type.LOCATION_FAIL);

                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
                    lbm.sendBroadcast(intent);

                    mLocationClient.stop();
                }
            }

        }, MAX_LOCATION_TIME_OUT);
    }

    public static final String LOCATION_ACTION = "com.dorvinor.dishanv3.bdLocationSuccess";

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The client is stopped on every callback, so a result rejected below gets no retry and
        // only the timeout reports failure.
        mLocationClient.stop();
        // Only GPS and network fixes count; a null location or any other type is ignored.
        if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location
                .getLocType() == BDLocation.TypeNetWorkLocation)) {
            Console.log("定位成功");
            Console.log("经度：", "" + location.getLongitude());
            Console.log("纬度：", "" + location.getLatitude());
            Console.log("省份：", "" + location.getProvince());
            Console.log("城市：", "" + location.getCity());
            if (location.getCity() != null) {
                mIsLocationSuccess = true;
                BaseApplication.mLocationCityName = location.getCity();
                BaseApplication.DiLocation latLng = new BaseApplication.DiLocation();
                latLng.setLongitude(location.getLongitude());
                latLng.setLatitude(location.getLatitude());

                BaseApplication.setDiLocation(latLng);

                sendBroadcast(location);
            } else {
                ToastUtil.show("定位成功，但未获取到具体城市信息");
            }
        }
    }

    private void sendBroadcast(BDLocation location) {
        Intent intent = new Intent();
        intent.setAction(LOCATION_ACTION);
        intent.putExtra("province", location.getProvince());
        intent.putExtra("city", location.getCity());
        intent.putExtra("type", Type.HAS_LOCATION_DONE);

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
        lbm.sendBroadcast(intent);
    }

    /**
     * Values of the "type" extra that broadcast receivers tell apart.
     */
    public static class Type {
        public static final int HAS_LOCATION_DONE = 1;
        public static final int LOCATION_FAIL = 2;

    }
}
