/*
 * Turns the share result code in the broadcast's "type" extra into one OnShareInterface call on
 * the listener set through setOnShareInterface. Without a listener, broadcasts are ignored.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvinor.dishanv3.utils.Console;

public class OnWxShareReceiver extends BroadcastReceiver {


    private OnShareInterface onShareInterface;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -10, which falls to the default case and is reported as a failure.
        int type = intent.getIntExtra("type",-10);
        doS(type);
    }

    public void setOnShareInterface(OnShareInterface onShareInterface) {
        this.onShareInterface = onShareInterface;
    }

    private void doS(int type) {

        if(onShareInterface != null) {
            // Code -2 maps to cancel, -1 to failure and 0 to success; any other code also counts
            // as failure and is logged.
            switch (type) {
                //微信分享回调码
                case -2:
                    onShareInterface.onShareCancel();
                    break;
                case -1:
                    onShareInterface.onShareFail();
                    break;
                case 0:
                    onShareInterface.onShareSuccess();
                    break;
                default:
                    onShareInterface.onShareFail();
                    Console.log("没有该分享回调码");
            }
        }
    }
}
