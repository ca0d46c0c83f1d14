package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The dishes ResaleOrderActivity put up for resale: once the server has taken them the screen
 * closes; refused (a price above the dish's, an order that cannot be resold), the reason is shown.
 */
class SubmitResaleCallback extends NoopCallback<String> {
	private final ResaleOrderActivity activity;

	SubmitResaleCallback(ResaleOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.hideLoading();
		if (isNormal) {
			ToastUtil.show("转让成功");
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
