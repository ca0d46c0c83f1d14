package com.quaterio.chianc.fragment;

import android.view.View;

import com.quaterio.chianc.view.XEdittext;

/**
 * An input of BuildTribeFragment: when it loses focus, the spaces around its text are dropped.
 */
class BuildTribeFocusListener implements View.OnFocusChangeListener {
	private final BuildTribeFragment fragment;
	private final XEdittext edit;

	BuildTribeFocusListener(BuildTribeFragment fragment, XEdittext edit) {
		this.fragment = fragment;
		this.edit = edit;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String text = edit.getText().toString();
		if (!hasFocus && fragment.isAdded() && !text.equals(text.trim())) {
			edit.setText(text.trim());
		}
	}
}
