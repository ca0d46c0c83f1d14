/*
 * Only dismisses the CityConfirmDialog it was given, so the rating screen and its entries stay;
 * the exit listener, built with a dialog the same way, also finishes the activity.
 */
package com.quaterio.dorvinor.activity.evaluation;

import android.view.View;

import com.quaterio.chianc.view.dialog.CityConfirmDialog;

/**
 * Staying on the rating screen: the question goes away.
 */
class EvaluationCancelClickListener implements View.OnClickListener {
	private final EvaluationActivity activity;
	private final CityConfirmDialog dialog;

	EvaluationCancelClickListener(EvaluationActivity activity, CityConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
