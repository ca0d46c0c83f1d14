package com.quaterio.chianc.fragment;

import android.widget.CompoundButton;

/**
 * The agreement box of RegistFragment: the register button is usable only while it is ticked.
 */
class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final RegistFragment fragment;

	AgreeCheckListener(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.nextButton.setEnabled(isChecked);
	}
}
