package com.dorvinor.dietinternet.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.utils.Console;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat Pay of the other versions' confirm screens. A payment needs the WeChat app and a prepay
 * order from WeChat's merchant service, neither of which this build has: pay answers as WeChat
 * does for a payment that was not made (BaseResp.ErrCode), on the main thread.
 */
public class WxPayHelper {

    private static final String TAG = "WxPayHelper";

    /**
     * Told the outcome as WeChat tells it: ERR_OK paid, any other code not paid.
     */
    public interface PayCallback {
        void onPayResult(int errCode, String errStr);
    }

    private final PayCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public WxPayHelper(Activity activity, PayCallback callback) {
        mCallback = callback;
    }

    /**
     * @param body     the goods' description
     * @param totalFee the amount in cents
     * @param tradeNo  the trade's number
     * @param attach   data WeChat hands back with the result
     * @param token    the user's token
     * @param type     "P" an order, "R" a resale
     */
    public void pay(String body, String totalFee, String tradeNo, String attach, String token, String type) {
        IWXAPI api = BaseApplication.getWxApi();
        final boolean installed = api != null && api.isWXAppInstalled();
        Console.log(TAG, "微信支付不可用，订单未支付:" + tradeNo + " " + totalFee);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onPayResult(installed ? BaseResp.ErrCode.ERR_UNSUPPORT : BaseResp.ErrCode.ERR_USER_CANCEL,
                            installed ? "微信支付暂不可用" : "未安装微信");
                }
            }
        });
    }
}
