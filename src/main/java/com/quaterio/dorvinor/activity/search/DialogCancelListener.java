/*
 * Dismisses the given confirm dialog on tap and does nothing else, so the cell and its terminal
 * stay as they were.
 */
package com.quaterio.dorvinor.activity.search;

import android.view.View;

import com.quaterio.chianc.view.dialog.ConfirmDialog;

/**
 * Closes the cell's delete dialog and keeps the terminal.
 */
public class DialogCancelListener implements View.OnClickListener {
	private final SearchCell cell;
	private final ConfirmDialog dialog;

	public DialogCancelListener(SearchCell cell, ConfirmDialog dialog) {
		this.cell = cell;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
