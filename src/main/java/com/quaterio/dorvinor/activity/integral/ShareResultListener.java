/*
 * Answers each end of a ShareSDK platform action with a toast: complete, error (asking the user to
 * make sure WeChat is installed) or cancel; no result data is read.
 */
package com.quaterio.dorvinor.activity.integral;

import com.dorvinor.dishanv3.utils.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Tells the user how the share of the grade card ended.
 */
class ShareResultListener implements PlatformActionListener {
	private final IntegralActivity activity;

	ShareResultListener(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		ToastUtil.show("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Every error reads the same, whatever the platform or throwable.
		ToastUtil.show("分享失败，请确认已安装微信");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		ToastUtil.show("分享已取消");
	}
}
