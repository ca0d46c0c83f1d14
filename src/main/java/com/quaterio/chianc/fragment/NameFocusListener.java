package com.quaterio.chianc.fragment;

import android.view.View;

/**
 * The name input of ChangeziliaoFragment: on focus the cursor goes to the end of the name.
 */
class NameFocusListener implements View.OnFocusChangeListener {
	private final ChangeziliaoFragment fragment;

	NameFocusListener(ChangeziliaoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			fragment.nameEdit.setSelection(fragment.nameEdit.length());
		}
	}
}
