package com.quaterio.dorvinor.activity.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the grey cover over the resale search's list closes the cover.
 */
public class GreyTouchListener implements View.OnTouchListener {
	private final ResaleFg fragment;

	public GreyTouchListener(ResaleFg fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			fragment.greyView.setVisibility(View.GONE);
		}
		return true;
	}
}
