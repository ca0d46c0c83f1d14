package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.router.Router;

/**
 * The confirm button of ConfirmResaleActivity's question whether to top the wallet up: closes it
 * and opens the wallet.
 */
class WalletDialogListener implements View.OnClickListener {
	private final ConfirmResaleActivity activity;

	WalletDialogListener(ConfirmResaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.walletDialog.dismiss();
		Router.route2wallet();
	}
}
