package com.quaterio.dorvinor.activity.evaluation;

import com.quaterio.chianc.view.drawview.ScratchView;

/**
 * The first touch on the card, before it can be scratched, asks the server for the prize.
 */
class ScratchTouchListener implements ScratchView.UndrawTouchListener {
	private final ScratchActivity activity;

	ScratchTouchListener(ScratchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUndrawTouch() {
		activity.submitScratch();
	}
}
