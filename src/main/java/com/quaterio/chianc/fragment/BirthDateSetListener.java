package com.quaterio.chianc.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The date picked in ChangeziliaoFragment becomes the form's birth date (yyyy-MM-dd) and the
 * picker's next start.
 */
class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final ChangeziliaoFragment fragment;

	BirthDateSetListener(ChangeziliaoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		fragment.birthYear = year;
		fragment.birthMonth = month;
		fragment.birthDay = dayOfMonth;
		fragment.birthText.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth));
	}
}
