package com.quaterio.chianc.fragment;

import android.app.DatePickerDialog;
import android.view.View;

/**
 * The birth date row of ChangeziliaoFragment opens a date picker on the form's birth date.
 */
class BirthLayoutClickListener implements View.OnClickListener {
	private final ChangeziliaoFragment fragment;

	BirthLayoutClickListener(ChangeziliaoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		new DatePickerDialog(fragment.getActivity(), fragment.dateSetListener, fragment.birthYear, fragment.birthMonth,
				fragment.birthDay).show();
	}
}
