package com.quaterio.chianc.fragment;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to the password change of ChangemimaFragment: a password the login screen keeps
 * becomes the new one, and the flow ends; an expired login is told as such.
 */
class ChangePasswordCallback extends NoopCallback<String> {
	private static final String RET_TIMEOUT = "127a";

	private final ChangemimaFragment fragment;
	private final String newPassword;

	ChangePasswordCallback(ChangemimaFragment fragment, String newPassword) {
		this.fragment = fragment;
		this.newPassword = newPassword;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!fragment.isAdded()) {
			return;
		}
		fragment.getBaseActivity().loadingDialog.dismiss();
		ResponseVO response = ResponseVO.parse(data);
		if (RET_TIMEOUT.equals(response.getRet())) {
			fragment.onSessionExpired();
			ToastUtil.show("登录已过期，请重新登录");
			return;
		}
		if (!isNormal) {
			ToastUtil.show(response.getMsg());
			return;
		}
		if (!SPUtils.getInstance().getString("password").isEmpty()) {
			SPUtils.getInstance().put("password", newPassword, true);
		}
		ToastUtil.show("密码修改成功");
		fragment.getActivity().finish();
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
