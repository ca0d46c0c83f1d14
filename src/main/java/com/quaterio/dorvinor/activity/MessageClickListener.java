/*
 * Dismisses the MessageDialog it was built with when the button it listens to is clicked, and
 * changes nothing else on the screen.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

import com.quaterio.chianc.view.dialog.MessageDialog;

/**
 * The button of ConfirmOrderActivity's message dialog: closes it.
 */
class MessageClickListener implements View.OnClickListener {
	private final ConfirmOrderActivity activity;
	private final MessageDialog dialog;

	MessageClickListener(ConfirmOrderActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
