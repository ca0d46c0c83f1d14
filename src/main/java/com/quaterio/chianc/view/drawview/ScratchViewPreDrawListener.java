package com.quaterio.chianc.view.drawview;

import android.view.ViewTreeObserver;

/**
 * Once the ScratchView is laid out, takes its size as the bounds of drawing and touch, and sets the
 * scratch threshold to half of its area; then stops listening.
 */
public class ScratchViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final ScratchView view;

	public ScratchViewPreDrawListener(ScratchView view) {
		this.view = view;
	}

	@Override
	public boolean onPreDraw() {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return true;
		}
		view.viewWidth = view.getWidth();
		view.viewHeight = view.getHeight();
		view.scratchThreshold = view.viewWidth * view.viewHeight / 2;
		view.getViewTreeObserver().removeOnPreDrawListener(this);
		return true;
	}
}
