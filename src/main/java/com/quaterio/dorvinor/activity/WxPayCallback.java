package com.quaterio.dorvinor.activity;

import com.dorvinor.dietinternet.wxapi.WxPayHelper;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's outcome for ConfirmOrderActivity or ConfirmResaleActivity: paid goes back to the main
 * screen; anything else was not paid and the screen stays, its order unpaid.
 */
class WxPayCallback implements WxPayHelper.PayCallback {
	private final BaseActivity activity;

	WxPayCallback(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	WxPayCallback(ConfirmResaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(int errCode, String errStr) {
		if (errCode == BaseResp.ErrCode.ERR_OK) {
			ToastUtil.show("支付成功");
			MainActivity.launchFromPay(activity, true);
			activity.finish();
		} else {
			ToastUtil.show("支付未完成：" + errStr);
		}
	}
}
