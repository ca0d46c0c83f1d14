package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.UserInfo;

/**
 * The answer to binding a friend's recommend code: once bound, the user counts as recommended
 * (tjzt "1") and the code can no longer be entered; a code the server refuses shows its message.
 */
class RecommendCodeCallback extends NoopCallback<String> {
	private final FriendRecommendActivity activity;

	RecommendCodeCallback(FriendRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		ToastUtil.show("推荐码绑定成功");
		UserInfo user = UserSession.getCurrentUser();
		if (user != null) {
			user.setTjzt("1");
			UserSession.setUser(user);
		}
		activity.refreshState();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
