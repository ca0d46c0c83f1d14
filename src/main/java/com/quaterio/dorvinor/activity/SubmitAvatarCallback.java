/*
 * Applies the server's reply to an avatar upload to two user records. The session's UserInfo takes
 * headpicture and complete; the application's UserModel takes headpicture only. Both are written
 * back through their setters before refreshProfile runs, so the screen reads the new values. A
 * reply that arrives once the screen is finishing is dropped, and its loading dialog is left
 * alone.
 */
package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.UserInfo;

/**
 * The answer to MyzhanghaoActivity's new avatar: the session takes the picture's address (and
 * the profile's completeness), and the screen shows it.
 */
class SubmitAvatarCallback extends NoopCallback<String> {
	private final MyzhanghaoActivity activity;

	SubmitAvatarCallback(MyzhanghaoActivity activity) {
		this.activity = activity;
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
		JSONObject answer = JSON.parseObject(data);
		// Either record may be null, and each is updated only when present; a key missing from the
		// answer is stored as null.
		UserInfo info = UserSession.getUser();
		UserModel user = BaseApplication.getmUser();
		if (info != null) {
			info.setHeadpicture(answer.getString("headpicture"));
			info.setComplete(answer.getString("complete"));
			UserSession.setUser(info);
		}
		if (user != null) {
			user.setHeadpicture(answer.getString("headpicture"));
			BaseApplication.setmUser(user);
		}
		ToastUtil.show("头像修改成功");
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
