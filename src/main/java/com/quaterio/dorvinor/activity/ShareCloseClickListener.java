/*
 * Dismisses YouhuijuanActivity's shareDialog, the same dialog every coupon share button closes
 * first; this button shares nothing.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

/**
 * Closes the coupon's share dialog.
 */
class ShareCloseClickListener implements View.OnClickListener {
	private final YouhuijuanActivity activity;

	ShareCloseClickListener(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareDialog.dismiss();
	}
}
