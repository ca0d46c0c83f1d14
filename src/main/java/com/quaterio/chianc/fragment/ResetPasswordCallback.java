/*
 * Handles the reset reply for ChangeFragment03. Every attached outcome dismisses the loading
 * dialog, and the stored login changes only on success.
 */
package com.quaterio.chianc.fragment;

import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to the password reset of ChangeFragment03: the new password replaces the one the
 * login screen keeps for that phone, and the flow ends.
 */
class ResetPasswordCallback extends NoopCallback<String> {
	private final ChangeFragment03 fragment;
	private final String phone;
	private final String newPassword;

	ResetPasswordCallback(ChangeFragment03 fragment, String phone, String newPassword) {
		this.fragment = fragment;
		this.phone = phone;
		this.newPassword = newPassword;
	}

	@Override
	public void success(String data, boolean isNormal) {
		// A reply after the fragment has left is dropped, and the dialog is left as it is.
		if (!fragment.isAdded()) {
			return;
		}
		fragment.getBaseActivity().loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		// Only the login screen's own saved password is replaced. Resetting a different phone, or
		// one whose login kept no password, leaves storage alone.
		if (phone.equals(SPUtils.getInstance().getString("phone"))
				&& !SPUtils.getInstance().getString("password").isEmpty()) {
			SPUtils.getInstance().put("password", newPassword, true);
		}
		ToastUtil.show("密码重置成功");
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
