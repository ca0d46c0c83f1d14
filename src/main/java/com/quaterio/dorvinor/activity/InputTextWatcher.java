package com.quaterio.dorvinor.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Counts GivenActivity's message as it is typed: the hint under it shows how many of the
 * characters allowed are used.
 */
class InputTextWatcher implements TextWatcher {
	/** The most characters the message field takes (its maxLength). */
	private static final int MAX_LENGTH = 50;
	private final GivenActivity activity;

	InputTextWatcher(GivenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.hintText.setText(s.length() + "/" + MAX_LENGTH);
	}
}
