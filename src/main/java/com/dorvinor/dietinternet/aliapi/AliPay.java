/*
 * Pays one order through the Alipay SDK. payV2 turns a PayBean into a URL-encoded order string and
 * runs the blocking PayTask call on a new thread. It then posts the mapped result status back to
 * the main thread, where one PayListener method is called, or none when the listener is null.
 */
package com.dorvinor.dietinternet.aliapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dishanv3.utils.Console;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付：由订单（单号、金额、标题、描述、通知地址）拼成订单串交给支付宝 SDK，结果在主线程告知 PayListener
 */
public class AliPay {

    private static final String TAG = "AliPay";

    private Context mContext;
    private PayListener mPayListener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though the payment
     * itself runs on a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The context must be an Activity, because the worker thread casts it to one for PayTask.
     */
    public AliPay(Context context, PayListener payListener) {
        mContext = context;
        mPayListener = payListener;
    }

    public void payV2(PayBean payBean) {
        // Each value is URL-encoded as UTF-8 and a null becomes empty, so a subject of "a b" is
        // sent as "a+b".
        final String orderInfo = "out_trade_no=" + encode(payBean.getOrderid()) + "&total_amount=" + encode(payBean.getPrice())
                + "&subject=" + encode(payBean.getAlipay_info()) + "&body=" + encode(payBean.getBody())
                + "&notify_url=" + encode(payBean.getAli_url());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Console.log(TAG, result.toString());
                // A missing status is null, matches none of the constants and so ends in onFail.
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

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
