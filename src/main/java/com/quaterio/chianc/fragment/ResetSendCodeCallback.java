package com.quaterio.chianc.fragment;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to the code request of ChangeFragment03 (password reset): once the code is sent,
 * the send button waits out the form's countdown.
 */
class ResetSendCodeCallback extends NoopCallback<String> {
	private final ChangeFragment03 fragment;

	ResetSendCodeCallback(ChangeFragment03 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		ToastUtil.show("验证码已发送");
		if (fragment.isAdded()) {
			fragment.remainingSeconds = fragment.totalSeconds;
			fragment.sendCodeButton.setEnabled(false);
			fragment.handler.post(fragment);
		}
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
