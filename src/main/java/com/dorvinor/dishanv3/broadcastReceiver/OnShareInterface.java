/*
 * Share result callbacks; OnWxShareReceiver picks one of them by result code.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

public interface OnShareInterface {
    void onShareSuccess();

    void onShareCancel();

    void onShareFail();
}
