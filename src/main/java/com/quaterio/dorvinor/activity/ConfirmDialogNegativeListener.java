package com.quaterio.dorvinor.activity;

import android.view.View;

import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.view.dialog.ConfirmDialog;

/**
 * The right button ("确定") of ConfirmResaleActivity's question: it gives the resale up when the
 * left one is not the action (isLeft false), else it only closes the question.
 */
class ConfirmDialogNegativeListener implements View.OnClickListener {
	private final ConfirmResaleActivity activity;
	private final boolean isLeft;
	private final ConfirmDialog dialog;

	ConfirmDialogNegativeListener(ConfirmResaleActivity activity, boolean isLeft, ConfirmDialog dialog) {
		this.activity = activity;
		this.isLeft = isLeft;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (!isLeft) {
			activity.loadingDialog.showLoading();
			HttpClient.send(ApiRequests.cancelResale(activity.allResaleId), new CancelOrderCallback(activity));
		}
	}
}
