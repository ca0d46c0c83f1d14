package com.quaterio.dorvinor.activity.integral;

import android.view.View;

/**
 * The cancel button of the delete question: the record stays and the question goes away.
 */
class DialogConfirmListener implements View.OnClickListener {
	private final ExchangeRecordActivity activity;

	DialogConfirmListener(ExchangeRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}
