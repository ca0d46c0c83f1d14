package com.quaterio.dorvinor.activity.integral;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to a phone credit exchange: once the server took it, the points left are kept, the
 * form gives way to the done page with the server's tip, and the exchange counts as done (the
 * screen's result). A refusal (too few points, a wrong number...) shows the server's message.
 */
class SubmitCallback extends NoopCallback<String> {
	private final ExchangeCallsActivity activity;

	SubmitCallback(ExchangeCallsActivity activity) {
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
		ExchangeCallsActivity.exchangeSuccess = true;
		UserSession.setIntegral(answer.getString("points"));
		activity.beforeExchangeLayout.setVisibility(View.GONE);
		activity.afterExchangeLayout.setVisibility(View.VISIBLE);
		activity.tipText.setText(answer.getString("tip"));
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
