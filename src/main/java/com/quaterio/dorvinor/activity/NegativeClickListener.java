package com.quaterio.dorvinor.activity;

import android.view.View;

import com.quaterio.chianc.view.dialog.ConfirmDialog;

/**
 * The negative button of ConfirmOrderActivity's question: "取消订单" (isCancel true) cancels the
 * order; "取消" (isCancel false) only closes the question.
 */
class NegativeClickListener implements View.OnClickListener {
	private final ConfirmOrderActivity activity;
	private final boolean isCancel;
	private final ConfirmDialog dialog;

	NegativeClickListener(ConfirmOrderActivity activity, boolean isCancel, ConfirmDialog dialog) {
		this.activity = activity;
		this.isCancel = isCancel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (isCancel) {
			PositiveClickListener.cancelOrder(activity);
		}
	}
}
