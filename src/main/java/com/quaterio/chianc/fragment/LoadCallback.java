package com.quaterio.chianc.fragment;

import android.view.View;

/**
 * The right button of the top bar while RegistFragment shows: it registers, as the form's own
 * button does.
 */
class LoadCallback implements View.OnClickListener {
	private final RegistFragment fragment;

	LoadCallback(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onClick(v);
	}
}
