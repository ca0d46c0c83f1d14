/*
 * Stores the parsed ShareInfo on the activity and then starts the rank request, whose callback
 * uses its address for the QR code.
 */
package com.quaterio.dorvinor.activity.integral;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.ShareInfo;

/**
 * What the points screen shares (title and invite address); the rank to share is asked next.
 */
class ShareDataCallback extends NoopCallback<String> {
	private final IntegralActivity activity;

	ShareDataCallback(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!isNormal) {
			// The loading dialog is left open on success since the rank request follows; it closes
			// here only when the chain stops.
			activity.loadingDialog.dismiss();
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		activity.shareInfo = JSON.parseObject(data, ShareInfo.class);
		activity.loadRankData();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
