package com.quaterio.dorvinor.activity;

import android.content.DialogInterface;

import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.view.dialog.PasswordDialog;

/**
 * Once the password dialog shows, its field takes the focus with the keyboard open.
 */
class PasswordShowListener implements DialogInterface.OnShowListener {
	private final PasswordDialog dialog;

	PasswordShowListener(ConfirmOrderActivity activity, PasswordDialog dialog) {
		this.dialog = dialog;
	}

	PasswordShowListener(ConfirmResaleActivity activity, PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface d) {
		DeviceUtil.showSoftInput(dialog.passwordInput);
	}
}
