package com.quaterio.dorvinor.activity;

import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.dorvinor.dishanv3.utils.ToastUtil;

/**
 * Shares the chosen coupon to QQ空间 (ShareSDK's platform "QZone"), when that platform is set up
 * in ShareSDK; otherwise the user is told it cannot be shared there.
 */
class ShareQzoneClickListener implements View.OnClickListener {
	private static final String PLATFORM = "QZone";

	private final YouhuijuanActivity activity;

	ShareQzoneClickListener(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		ShareSDK.initSDK(activity);
		if (ShareSDK.getPlatform(PLATFORM) == null) {
			ToastUtil.show("暂不支持分享到QQ空间");
			return;
		}
		activity.shareCoupon(PLATFORM);
	}
}
