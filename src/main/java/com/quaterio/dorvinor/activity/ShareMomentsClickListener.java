/*
 * Closes YouhuijuanActivity's share dialog, then passes ShareSDK's moments platform name to
 * shareCoupon; unlike the QZone and Weibo buttons, it does not check the platform first.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares the chosen coupon to WeChat moments.
 */
class ShareMomentsClickListener implements View.OnClickListener {
	private final YouhuijuanActivity activity;

	ShareMomentsClickListener(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		activity.shareCoupon(WechatMoments.NAME);
	}
}
