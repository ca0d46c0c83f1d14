package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to GivenActivity's gift: once the server has given the order to the friend, the
 * screen says so and closes; otherwise the server's reason is shown.
 */
class SubmitCallback extends NoopCallback<String> {
	private final GivenActivity activity;

	SubmitCallback(GivenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (isNormal) {
			ToastUtil.show("赠送成功");
			activity.finish();
		} else {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
		}
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
