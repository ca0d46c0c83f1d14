package com.quaterio.dorvinor.activity.evaluation;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The prize of the card: the button goes, the opened card shows the prize, the reward is
 * claimed and the points the server now counts are kept. When the server refuses, its message
 * is shown.
 */
class EvalScratchRequestCallback extends NoopCallback<String> {
	private final EvalScratchActivity activity;

	EvalScratchRequestCallback(EvalScratchActivity activity) {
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
		UserSession.setIntegral(answer.getString("points"));
		activity.scratchLayout.setVisibility(View.GONE);
		activity.backgroundImage.setVisibility(View.VISIBLE);
		activity.resultText.setVisibility(View.VISIBLE);
		activity.resultText.setText(answer.getString("prize"));
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
