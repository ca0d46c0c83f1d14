package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.UserInfo;

/**
 * The user's own recommend code (tjm) and whether a friend's code is bound yet (tjzt), kept on the
 * session's user; the screen then shows what fits.
 */
class InfoLoadCallback extends NoopCallback<String> {
	private final FriendRecommendActivity activity;

	InfoLoadCallback(FriendRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		JSONObject answer = JSON.parseObject(data);
		UserInfo user = UserSession.getCurrentUser();
		if (user == null) {
			return;
		}
		user.setTjm(answer.getString("tjm"));
		user.setTjzt(answer.getString("tjzt"));
		UserSession.setUser(user);
		activity.refreshState();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
