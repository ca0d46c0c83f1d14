/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served by any registry,
 * and payment is not rebuilt here): only the members the app calls. There is no Alipay app on this
 * host, so no payment is made: payV2 answers as Alipay does for an order left unpaid, result status
 * 6001 (cancelled by the user). The order string it was handed is logged under the tag PayTask.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.i("PayTask", orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
