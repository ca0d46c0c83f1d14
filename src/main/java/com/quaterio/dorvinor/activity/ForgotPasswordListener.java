package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.router.Router;

/**
 * "忘记密码？" in ConfirmOrderActivity's password dialog: opens the app's password reset.
 */
class ForgotPasswordListener implements View.OnClickListener {
	private final ConfirmOrderActivity activity;

	ForgotPasswordListener(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Router.route2forgetPsw();
	}
}
