package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to YijiantijiaoActivity's feedback: once it is received, the screen thanks the user
 * and closes; otherwise the server's reason is shown.
 */
class FeedbackSubmitCallback extends NoopCallback<String> {
	private final YijiantijiaoActivity activity;

	FeedbackSubmitCallback(YijiantijiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.submitDialog.dismiss();
		if (isNormal) {
			ToastUtil.show("感谢您的反馈");
			activity.finish();
		} else {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
		}
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.submitDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
