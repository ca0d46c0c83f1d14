/*
 * Closes the share dialog, then passes the grade card picture captured when this listener was made
 * to the activity's share routine under the WeChat moments platform name.
 */
package com.quaterio.dorvinor.activity.integral;

import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares the picture of the grade card to WeChat moments.
 */
class SecondShareClickListener implements View.OnClickListener {
	private final IntegralActivity activity;
	private final Bitmap bitmap;

	SecondShareClickListener(IntegralActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		activity.shareToPlatform(WechatMoments.NAME, bitmap);
	}
}
