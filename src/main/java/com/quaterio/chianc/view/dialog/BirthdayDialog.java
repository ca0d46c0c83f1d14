package com.quaterio.chianc.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Asks for the birthday, starting on the date given (month 0-based); the chosen date goes to the
 * listener.
 */
public class BirthdayDialog extends DatePickerDialog {

	public BirthdayDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}

	public void setTitle(String title) {
		super.setTitle(title);
	}

	public void setCancelOnTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}
}
