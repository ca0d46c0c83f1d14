/*
 * Holds the action strings for local broadcasts, so senders and receivers match on shared
 * constants.
 */
package com.dorvinor.dishanv3.broadcastReceiver;

public class LocalBRAction {
    //点餐成功的广播
    public static final String ACTION_ORDER_SUCCESS = "com.dorvinor.dishanv3.order.success";
    //微信授权回调
    public static final String ACTION_AUTH_WX = "com.dorvinor.dishanv3.auth.action";
    public static final String ACTION_SHARE_BR = "com.dorvinor.dishanv3.pay.action";

}
