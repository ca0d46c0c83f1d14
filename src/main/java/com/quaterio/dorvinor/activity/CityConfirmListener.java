package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.router.Router;

/**
 * The confirm button of ConfirmOrderActivity's question whether to top the wallet up: closes it and
 * opens the wallet.
 */
class CityConfirmListener implements View.OnClickListener {
	private final ConfirmOrderActivity activity;

	CityConfirmListener(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		Router.route2wallet();
	}
}
