/*
 * Stand-in for the project's Alipay helper com.alipay.sdk.pay.AliPayUtil (built on the Alipay SDK,
 * which is not part of this build, nor is the Alipay app). As the main version's Alipay channel
 * (dietinternet.aliapi.AliPay) does, pay answers as Alipay does for a payment left unpaid: result
 * status 6001 (cancelled), on the main thread, as the SDK's result would come.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AliPayUtil {

	/** Alipay's result status of a payment the user left unpaid. */
	public static final String RESULT_CANCELLED = "6001";

	/**
	 * Told the outcome: Alipay's result status ("9000" paid, "8000" being confirmed, any other
	 * not paid) and its text.
	 */
	public interface PayCallback {
		void onPayResult(String resultStatus, String memo);
	}

	private final PayCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AliPayUtil(Activity activity, PayCallback callback) {
		this.callback = callback;
	}

	/**
	 * subject and body describe the goods, price is in yuan ("12.50"), tradeNo is the trade's number
	 * and type the kind of trade ("P" an order, "R" a resale).
	 */
	public void pay(String subject, String body, String price, String tradeNo, String type) {
		Log.i("AliPayUtil", "支付宝支付不可用，订单未支付:" + tradeNo + " " + price);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onPayResult(RESULT_CANCELLED, "用户中途取消");
				}
			}
		});
	}
}
