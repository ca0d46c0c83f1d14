package com.quaterio.dorvinor.activity.evaluation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The prize of the card: written under the cover, which can then be scratched off; the reward is
 * claimed and the points the server now counts are kept. When the server refuses, its message is
 * shown; when it cannot be reached, the next touch asks again.
 */
class ScratchRequestCallback extends NoopCallback<String> {
	private final ScratchActivity activity;

	ScratchRequestCallback(ScratchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		JSONObject answer = JSON.parseObject(data);
		activity.rewardClaimed = true;
		activity.resultText.setText(answer.getString("prize"));
		UserSession.setIntegral(answer.getString("points"));
		activity.scratchView.startScratching();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		ToastUtil.show("网络连接失败，请稍后再试");
		activity.scratchView.setIsTouchDo(false);
	}
}
