package com.quaterio.dorvinor.activity.evaluation;

import android.view.View;

import com.quaterio.chianc.view.dialog.CityConfirmDialog;

/**
 * Leaving the rating screen although something was entered: the entries are dropped and the screen closes.
 */
class EvaluationExitClickListener implements View.OnClickListener {
	private final EvaluationActivity activity;
	private final CityConfirmDialog dialog;

	EvaluationExitClickListener(EvaluationActivity activity, CityConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
