package com.quaterio.chianc.fragment;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to RegistFragment's register (the app's sign-up by code): the new account is
 * signed in, then given the password of the form (a first password is set against the app's
 * fixed "000000"), which the login screen keeps with the phone; then the form closes.
 */
class RegisterCallback extends NoopCallback<String> {
	private static final String FIRST_PASSWORD = "000000";

	private final RegistFragment fragment;
	private final String phone;
	private final String password;

	RegisterCallback(RegistFragment fragment, String phone, String password) {
		this.fragment = fragment;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!isNormal) {
			done(ResponseVO.parse(data).getMsg());
			return;
		}
		BaseApplication.setmUser(JSON.parseObject(data, UserModel.class));
		SPUtils.getInstance().put("phone", phone, true);
		HttpClient.execute(ApiRequests.changePassword(FIRST_PASSWORD, password), new NoopCallback<String>() {
			@Override
			public void success(String data, boolean isNormal) {
				if (isNormal) {
					SPUtils.getInstance().put("password", password, true);
					done("注册成功");
					if (fragment.isAdded()) {
						fragment.getActivity().finish();
					}
				} else {
					done("注册成功，密码设置失败：" + ResponseVO.parse(data).getMsg());
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable t) {
				done("注册成功，密码设置失败，请稍后在设置中修改");
			}
		});
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		done("网络连接失败，请稍后再试");
	}

	private void done(String message) {
		if (fragment.isAdded()) {
			fragment.getBaseActivity().loadingDialog.dismiss();
		}
		ToastUtil.show(message);
	}
}
