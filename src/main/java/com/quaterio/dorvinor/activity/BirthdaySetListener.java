package com.quaterio.dorvinor.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * The birthday picked in MyzhanghaoActivity is saved (key 3, yyyy-MM-dd), once per opening of
 * the dialog.
 */
class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
	private final MyzhanghaoActivity activity;

	BirthdaySetListener(MyzhanghaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		if (!activity.birthChanged) {
			return;
		}
		activity.birthChanged = false;
		activity.updateProfile("3", String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth));
	}
}
