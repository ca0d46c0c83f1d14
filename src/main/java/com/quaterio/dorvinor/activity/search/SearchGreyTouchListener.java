package com.quaterio.dorvinor.activity.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the grey cover over the terminal search's list closes the cover.
 */
public class SearchGreyTouchListener implements View.OnTouchListener {
	private final SearchFg fragment;

	public SearchGreyTouchListener(SearchFg fragment) {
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
