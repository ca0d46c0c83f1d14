/*
 * Receives broadcasts carrying an int "type" and a string "code", and forwards the code to the
 * OWxAuthInterface set through setOnShareInterface only when type is 0. Types -1 and -2 are
 * ignored silently, and with no interface set nothing happens at all.
 */
package com.dorvinor.dishanv3.fragment.dialogFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvinor.dishanv3.utils.Console;

class OnWxAuthReceiver extends BroadcastReceiver {

    private OWxAuthInterface onWxAuthper;

    public OnWxAuthReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as -100, which falls to the default branch and is only logged.
        int type = intent.getIntExtra("type", -100);
        String code = intent.getStringExtra("code");
        doS(type, code);
    }

    public void setOnShareInterface(OWxAuthInterface onWxAuthper) {
        this.onWxAuthper = onWxAuthper;
    }


    private void doS(int type, String code) {
        if (onWxAuthper != null) {
            switch (type) {
                case 0:
                    onWxAuthper.onWxAuthper(code);
                    break;
                case -1:
                    break;
                case -2:
                    break;
                default:
                    Console.log("没有该分享回调码");
                    break;
            }
        }
    }

}
