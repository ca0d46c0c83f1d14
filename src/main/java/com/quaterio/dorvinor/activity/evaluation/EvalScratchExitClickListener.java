package com.quaterio.dorvinor.activity.evaluation;

import android.view.View;

/**
 * Leaving the scratch card screen without the reward: the screen closes (its result, 53, is already set).
 */
class EvalScratchExitClickListener implements View.OnClickListener {
	private final EvalScratchActivity activity;

	EvalScratchExitClickListener(EvalScratchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
