/*
 * Closes FriendRecommendActivity's share dialog, then calls shareToPlatform with ShareSDK's WeChat
 * friends platform name; the second button does the same for moments.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Shares the user's invite to WeChat friends.
 */
class ShareDialogFirstClickListener implements View.OnClickListener {
	private final FriendRecommendActivity activity;

	ShareDialogFirstClickListener(FriendRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		activity.shareToPlatform(Wechat.NAME);
	}
}
