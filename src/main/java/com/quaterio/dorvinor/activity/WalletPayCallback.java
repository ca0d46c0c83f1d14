/*
 * Ends ConfirmResaleActivity's wallet payment. The loading dialog is hidden on every outcome. A
 * success opens the main screen through launchFromPay and closes this one; a refusal shows the
 * server's message; a network failure shows a fixed text.
 */
package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The resale paid from the wallet: the main screen shows; refused, the reason is shown.
 */
class WalletPayCallback extends NoopCallback<String> {
	private final ConfirmResaleActivity activity;

	WalletPayCallback(ConfirmResaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.hideLoading();
		if (isNormal) {
			ToastUtil.show("支付成功");
			MainActivity.launchFromPay(activity, true);
			activity.finish();
		} else {
			// The screen stays open, with its order unpaid.
			ToastUtil.show(ResponseVO.parse(data).getMsg());
		}
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.hideLoading();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
