package com.quaterio.dorvinor.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch on the header of ConfirmOrderActivity's list closes the soft keyboard; the touch goes on
 * to the list.
 */
class HeaderTouchListener implements View.OnTouchListener {
	private final ConfirmOrderActivity activity;

	HeaderTouchListener(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		return false;
	}
}
