/*
 * Handles how a coupon share ends. A finished share sends the coupon's id to the server, and
 * CouponSharedCallback then tells the user and reloads the list. An error or a cancel only shows a
 * toast.
 */
package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * How the coupon's share ended: a share done is reported to the server.
 */
class CouponShareListener implements PlatformActionListener {
	private final YouhuijuanActivity activity;

	CouponShareListener(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		// The coupon is read from the share dialog only when the share ends, so the dialog must
		// still hold the coupon that was shared.
		HttpClient.request(ApiRequests.couponShared(activity.shareDialog.getCoupon().getCouponid()),
				new CouponSharedCallback(activity));
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		ToastUtil.show("分享失败，请确认已安装微信");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		ToastUtil.show("分享已取消");
	}
}
