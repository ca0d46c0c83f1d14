/*
 * Closes the coupon share dialog first, then leaves the message to
 * YouhuijuanActivity.sendCouponSms; no ShareSDK platform is involved.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

/**
 * Sends the chosen coupon's number by SMS.
 */
class ShareSmsClickListener implements View.OnClickListener {
	private final YouhuijuanActivity activity;

	ShareSmsClickListener(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
		activity.sendCouponSms();
	}
}
