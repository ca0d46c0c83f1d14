package com.quaterio.chianc.fragment;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to the password check of ChangeFragment01: a right password leads on to the new
 * phone (ChangeFragment02); otherwise the server's reason is shown.
 */
class PasswordVerifyCallback extends NoopCallback<String> {
	private final ChangeFragment01 fragment;

	PasswordVerifyCallback(ChangeFragment01 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.getBaseActivity().loadingDialog.dismiss();
		if (isNormal) {
			fragment.getBaseActivity().addFragment(new ChangeFragment02());
		} else {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
		}
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.getBaseActivity().loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
