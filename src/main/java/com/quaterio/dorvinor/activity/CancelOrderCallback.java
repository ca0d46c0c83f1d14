package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The resale ConfirmResaleActivity gave up: once the server has put it back on sale the screen
 * closes; refused, the reason is shown.
 */
class CancelOrderCallback extends NoopCallback<String> {
	private final ConfirmResaleActivity activity;

	CancelOrderCallback(ConfirmResaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.hideLoading();
		if (isNormal) {
			ToastUtil.show("订单已取消");
			activity.finish();
		} else {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
		}
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.hideLoading();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
