package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.view.dialog.PasswordDialog;

/**
 * The close button of ConfirmResaleActivity's password dialog (which carries the dialog as its
 * tag): closes it, and nothing is paid.
 */
class PasswordDismissListener implements View.OnClickListener {
	private final ConfirmResaleActivity activity;

	PasswordDismissListener(ConfirmResaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((PasswordDialog) v.getTag()).dismiss();
		ToastUtil.show("取消支付");
	}
}
