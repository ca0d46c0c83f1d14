package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.view.dialog.PasswordDialog;

/**
 * The cancel button of the password asked before paying from the wallet: closes it, and nothing
 * is paid.
 */
class PasswordCancelListener implements View.OnClickListener {
	private final PasswordDialog dialog;

	PasswordCancelListener(ConfirmOrderActivity activity, PasswordDialog dialog) {
		this.dialog = dialog;
	}

	PasswordCancelListener(ConfirmResaleActivity activity, PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ToastUtil.show("取消支付");
	}
}
