/*
 * Closes FriendRecommendActivity's share dialog before handing WechatMoments.NAME to
 * shareToPlatform, so the dialog is gone whether or not the share then starts.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares the user's invite to WeChat moments.
 */
class ShareDialogSecondClickListener implements View.OnClickListener {
	private final FriendRecommendActivity activity;

	ShareDialogSecondClickListener(FriendRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		activity.shareToPlatform(WechatMoments.NAME);
	}
}
