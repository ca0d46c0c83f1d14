package com.quaterio.dorvinor.activity;

import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.dorvinor.dishanv3.utils.ToastUtil;

/**
 * Shares the chosen coupon to 新浪微博 (ShareSDK's platform "SinaWeibo"), when that platform is set up
 * in ShareSDK; otherwise the user is told it cannot be shared there.
 */
class ShareWeiboClickListener implements View.OnClickListener {
	private static final String PLATFORM = "SinaWeibo";

	private final YouhuijuanActivity activity;

	ShareWeiboClickListener(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		ShareSDK.initSDK(activity);
		if (ShareSDK.getPlatform(PLATFORM) == null) {
			ToastUtil.show("暂不支持分享到新浪微博");
			return;
		}
		activity.shareCoupon(PLATFORM);
	}
}
