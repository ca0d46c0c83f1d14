/*
 * Closes YouhuijuanActivity's share dialog, then passes ShareSDK's WeChat friends platform name to
 * shareCoupon, without the availability check the QZone and Weibo buttons make.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Shares the chosen coupon to WeChat friends.
 */
class ShareWechatClickListener implements View.OnClickListener {
	private final YouhuijuanActivity activity;

	ShareWechatClickListener(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		activity.shareCoupon(Wechat.NAME);
	}
}
