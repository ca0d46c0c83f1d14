/*
 * Stores one profile field the server accepted in both the session's UserInfo and the
 * application's UserModel, then refreshes the screen. The key and the value are fixed at
 * construction, so each edit needs its own callback instance. A reply that arrives while the
 * screen is finishing is ignored, loading dialog included.
 */
package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.UserInfo;

/**
 * The answer to a profile edit of MyzhanghaoActivity (key 1 nickname, 2 sex, 3 birthday): the
 * session takes the new value and the screen shows it.
 */
class UpdateProfileCallback extends NoopCallback<String> {
	private final MyzhanghaoActivity activity;
	private final String key;
	private final String value;

	UpdateProfileCallback(MyzhanghaoActivity activity, String key, String value) {
		this.activity = activity;
		this.key = key;
		this.value = value;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (activity.isFinishing()) {
			return;
		}
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		UserInfo info = UserSession.getUser();
		UserModel user = BaseApplication.getmUser();
		// A key other than "1", "2" or "3" changes no field, yet both records are still written
		// back and "修改成功" still shows.
		if ("1".equals(key)) {
			info.setName(value);
			user.setName(value);
		} else if ("2".equals(key)) {
			info.setSex(value);
			user.setSex(value);
		} else if ("3".equals(key)) {
			info.setBirth(value);
			user.setBirth(value);
		}
		UserSession.setUser(info);
		BaseApplication.setmUser(user);
		ToastUtil.show("修改成功");
		activity.refreshProfile();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (activity.isFinishing()) {
			return;
		}
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
