package com.quaterio.dorvinor.activity;

import com.alipay.sdk.pay.AliPayUtil;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseActivity;

/**
 * Alipay's outcome for ConfirmOrderActivity or ConfirmResaleActivity: paid ("9000") goes back to
 * the main screen; "8000" is still being confirmed; anything else was not paid and the screen
 * stays, its order unpaid.
 */
class AliPayCallback implements AliPayUtil.PayCallback {
	private final BaseActivity activity;

	AliPayCallback(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	AliPayCallback(ConfirmResaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(String resultStatus, String memo) {
		activity.loadingDialog.hideLoading();
		if ("9000".equals(resultStatus)) {
			ToastUtil.show("支付成功");
			MainActivity.launchFromPay(activity, true);
			activity.finish();
		} else if ("8000".equals(resultStatus)) {
			ToastUtil.show("支付结果确认中");
		} else {
			ToastUtil.show("支付未完成：" + memo);
		}
	}
}
