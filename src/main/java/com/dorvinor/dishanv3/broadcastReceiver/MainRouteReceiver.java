/*
 * Passes each received Intent to the context the receiver was built with, when that context
 * implements OnReceiverSuccess.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvinor.dishanv3.utils.Console;

public class MainRouteReceiver extends BroadcastReceiver {
    static final String TAG = MainRouteReceiver.class.getName();
    private OnReceiverSuccess mOnReceiverSuccess;

    public MainRouteReceiver(Context context) {
        try {
            // If the cast fails, the error is logged, the listener stays null, and onReceive then
            // drops every broadcast.
            mOnReceiverSuccess = (OnReceiverSuccess) context;
        } catch (ClassCastException e) {
            Console.log(TAG,"context must implements OnReceiverSuccess interface");
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(mOnReceiverSuccess!= null) {
            mOnReceiverSuccess.onReceiver(intent);
        }
    }
}
