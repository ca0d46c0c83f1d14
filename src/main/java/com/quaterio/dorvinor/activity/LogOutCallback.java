package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to MyzhanghaoActivity's log out: once the server has ended the login (or it had
 * already expired), the account is cleared on the device too.
 */
class LogOutCallback extends NoopCallback<String> {
	private static final String RET_TIMEOUT = "127a";

	private final MyzhanghaoActivity activity;

	LogOutCallback(MyzhanghaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		ResponseVO response = ResponseVO.parse(data);
		if (isNormal || RET_TIMEOUT.equals(response.getRet())) {
			activity.logOutLocally();
		} else {
			ToastUtil.show(response.getMsg());
		}
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
