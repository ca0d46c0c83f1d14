/*
 * Only dismisses the add-coupon dialog on click; no coupon request is sent, unlike
 * AddCouponConfirmListener.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

import com.quaterio.chianc.view.dialog.ConfirmDialog;

/**
 * Closes the add-coupon dialog without adding anything.
 */
class AddCouponCancelListener implements View.OnClickListener {
	private final YouhuijuanActivity activity;
	private final ConfirmDialog dialog;

	AddCouponCancelListener(YouhuijuanActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
