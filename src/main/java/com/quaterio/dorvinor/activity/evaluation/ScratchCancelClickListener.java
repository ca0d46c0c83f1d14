/*
 * Dismisses the dialog it was built with when tapped; nothing else on the scratch card screen
 * changes, so the card stays as it was.
 */
package com.quaterio.dorvinor.activity.evaluation;

import android.view.View;

import com.quaterio.chianc.view.dialog.CityConfirmDialog;

/**
 * Staying on the scratch card screen: the question goes away.
 */
class ScratchCancelClickListener implements View.OnClickListener {
	private final ScratchActivity activity;
	private final CityConfirmDialog dialog;

	ScratchCancelClickListener(ScratchActivity activity, CityConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
