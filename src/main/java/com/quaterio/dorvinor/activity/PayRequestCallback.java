package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The server's answer to ConfirmResaleActivity's payment: what is left to pay once the wallet has
 * been counted, which dispatchPayment then pays (nothing left: from the wallet, with the password).
 * Refused with no pay method chosen, the screen offers to top the wallet up.
 */
class PayRequestCallback extends NoopCallback<String> {
	private final ConfirmResaleActivity activity;

	PayRequestCallback(ConfirmResaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.hideLoading();
		if (!isNormal) {
			String msg = ResponseVO.parse(data).getMsg();
			if (activity.payType == 0) {
				activity.walletDialog.setMessage(msg + "，去钱包充值？");
				activity.walletDialog.show();
			} else {
				ToastUtil.show(msg);
			}
			return;
		}
		activity.resaleOrder.setPrice(JSON.parseObject(data).getDoubleValue("price"));
		activity.dispatchPayment();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.hideLoading();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
