package com.dorvinor.dietinternet.aliapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dishanv3.utils.Console;

import java.util.Map;

/**
 * 支付宝支付：服务器给的订单串交给支付宝 SDK，结果在主线程告知 PayListener
 */
public class AliPay {

    private static final String TAG = "AliPay";

    private Context mContext;
    private PayListener mPayListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public AliPay(Context context, PayListener payListener) {
        mContext = context;
        mPayListener = payListener;
    }

    public void payV2(PayBean payBean) {
        final String orderInfo = payBean.getAlipay_info();
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Console.log(TAG, result.toString());
                final String resultStatus = result.get("resultStatus");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPayListener == null) {
                            return;
                        }
                        if ("9000".equals(resultStatus)) {
                            mPayListener.onSuccess();
                        } else if ("8000".equals(resultStatus)) {
                            mPayListener.onWait();
                        } else if ("6001".equals(resultStatus)) {
                            mPayListener.onCancel();
                        } else {
                            mPayListener.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
