/*
 * Only dismisses the CityConfirmDialog it was built with, leaving EvalScratchActivity open; the
 * activity reference is kept but never used, while the exit button finishes the screen.
 */
package com.quaterio.dorvinor.activity.evaluation;

import android.view.View;

import com.quaterio.chianc.view.dialog.CityConfirmDialog;

/**
 * Staying on the scratch card screen: the question goes away.
 */
class EvalScratchCancelClickListener implements View.OnClickListener {
	private final EvalScratchActivity activity;
	private final CityConfirmDialog dialog;

	EvalScratchCancelClickListener(EvalScratchActivity activity, CityConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
