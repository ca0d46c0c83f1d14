/*
 * Receives each Intent that MainRouteReceiver gets.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

import android.content.Intent;

public interface OnReceiverSuccess {
    void onReceiver(Intent intent);
}
