package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.view.dialog.ConfirmDialog;

/**
 * The positive button of ConfirmOrderActivity's question. When the question is whether to cancel
 * (isCancel false: "确定要取消此订单？"), it cancels the order; when it offers cancelling as the
 * other button (isCancel true: "继续支付"), it only closes the question.
 */
class PositiveClickListener implements View.OnClickListener {
	private final ConfirmOrderActivity activity;
	private final boolean isCancel;
	private final ConfirmDialog dialog;

	PositiveClickListener(ConfirmOrderActivity activity, boolean isCancel, ConfirmDialog dialog) {
		this.activity = activity;
		this.isCancel = isCancel;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (!isCancel) {
			cancelOrder(activity);
		}
	}

	/**
	 * Cancels the screen's order, which is not paid; once cancelled the screen closes.
	 */
	static void cancelOrder(final ConfirmOrderActivity activity) {
		activity.loadingDialog.showLoading();
		HttpClient.request(ApiRequests.cancelUnpaidOrder(activity.currentOrderId), new NoopCallback<String>() {
			@Override
			public void success(String data, boolean isNormal) {
				activity.loadingDialog.hideLoading();
				if (isNormal) {
					ToastUtil.show("订单已取消");
					activity.finish();
				} else {
					ToastUtil.show(ResponseVO.parse(data).getMsg());
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable t) {
				activity.loadingDialog.hideLoading();
				ToastUtil.show("网络连接失败，请稍后再试");
			}
		});
	}
}
