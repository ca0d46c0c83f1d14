package com.quaterio.chianc.fragment;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to BuildTribeFragment's application: once it is received, the form is cleared and
 * closed; otherwise the server's reason is shown.
 */
class CreateTribeCallback extends NoopCallback<String> {
	private final BuildTribeFragment fragment;

	CreateTribeCallback(BuildTribeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.progressDialog.dismiss();
		if (isNormal) {
			ToastUtil.show("申请已提交，我们会尽快与您联系");
			fragment.clearForm();
		} else {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
		}
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.progressDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
