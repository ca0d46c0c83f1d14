/*
 * Calls the listener's onDataUpdate for every broadcast it gets. The action is not checked here,
 * so which broadcasts arrive depends on how the receiver is registered.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateDataReceiver extends BroadcastReceiver {
    //Action
    public static final String UPDATE_ACTION = "home_data_update_action";
    private OnUpdateData mOnUpdateData;
    public interface OnUpdateData{
        void onDataUpdate();
    }

    public UpdateDataReceiver(OnUpdateData mOnUpdateData) {
        this.mOnUpdateData = mOnUpdateData;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener passed to the constructor must be non-null.
        mOnUpdateData.onDataUpdate();

    }
}
