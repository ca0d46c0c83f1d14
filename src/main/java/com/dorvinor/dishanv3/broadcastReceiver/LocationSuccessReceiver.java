/*
 * Forwards the province, city and type extras of each location broadcast to the listener given at
 * construction, logging them first.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.dorvinor.dishanv3.utils.Console;

public class LocationSuccessReceiver extends BroadcastReceiver {
    private final String TAG = this.getClass().getName();
    private OnLocationReceiveSuccess mOnLocationReceiveSuccess;
    /**
     * Because this counter is static, the log sequence number counts broadcasts across all
     * instances.
     */
    private static int logCount = 1;

    public LocationSuccessReceiver(OnLocationReceiveSuccess mOnLocationReceiveSuccess) {
        this.mOnLocationReceiveSuccess = mOnLocationReceiveSuccess;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Console.log(TAG,logCount++ +":"+intent.getStringExtra("province") + intent.getStringExtra("city") + ":类型（1定位成功，2定位失败）,"+intent.getIntExtra("type",-1));
        // A missing type gives -1 and missing strings arrive as null. The listener must be
        // non-null.
        mOnLocationReceiveSuccess.onLocationSuccess(intent.getStringExtra("province"),intent.getStringExtra("city"),intent.getIntExtra("type",-1));
    }

    public interface OnLocationReceiveSuccess {
        void onLocationSuccess(@Nullable String province, @Nullable String city,int type);
    }
}
