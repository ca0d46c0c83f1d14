package com.quaterio.chianc.fragment;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.UserInfo;

/**
 * The answer to the phone change of ChangeFragment02: the account now has the new phone, so the
 * session takes it and the flow ends; an expired login goes to the login screen.
 */
class VerifyCodeCallback extends NoopCallback<String> {
	private static final String RET_TIMEOUT = "127a";

	private final ChangeFragment02 fragment;
	private final String phone;

	VerifyCodeCallback(ChangeFragment02 fragment, String phone) {
		this.fragment = fragment;
		this.phone = phone;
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
			return;
		}
		if (!isNormal) {
			ToastUtil.show(response.getMsg());
			return;
		}
		UserInfo info = UserSession.getUser();
		if (info != null) {
			info.setPhone(phone);
			UserSession.setUser(info);
		}
		UserModel user = BaseApplication.getmUser();
		if (user != null) {
			user.setPhone(phone);
			BaseApplication.setmUser(user);
		}
		ToastUtil.show("手机号修改成功");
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
