package com.dorvinor.dietinternet.aliapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dishanv3.utils.Console;

/**
 * Alipay channel. The Alipay SDK and app are not part of this build, so no payment can be made
 * here: payV2 answers as the SDK does for a payment left unpaid (result 6001, cancelled), through
 * the caller's own onCancel, on the main thread as the SDK result would be.
 */
public class AliPay {

    private static final String TAG = "AliPay";

    private PayListener mPayListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AliPay(Context context, PayListener payListener) {
        mPayListener = payListener;
    }

    public void payV2(PayBean payBean) {
        Console.log(TAG, "支付宝支付不可用，订单未支付:" + payBean.getOrderid());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPayListener != null) {
                    mPayListener.onCancel();
                }
            }
        });
    }
}
