package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.view.dialog.PasswordDialog;

/**
 * The confirm button of the password asked before paying from the wallet. The password is checked
 * by the server first; a wrong one is refused with its reason and nothing is paid. With the right
 * one, ConfirmOrderActivity's order is paid by the wallet and the coupon (then the main screen
 * shows), and ConfirmResaleActivity pays its resale from the wallet.
 */
class PasswordConfirmListener implements View.OnClickListener {
	private final ConfirmOrderActivity orderActivity;
	private final ConfirmResaleActivity resaleActivity;
	private final PasswordDialog dialog;

	PasswordConfirmListener(ConfirmOrderActivity activity, PasswordDialog dialog) {
		this.orderActivity = activity;
		this.resaleActivity = null;
		this.dialog = dialog;
	}

	PasswordConfirmListener(ConfirmResaleActivity activity, PasswordDialog dialog) {
		this.orderActivity = null;
		this.resaleActivity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String password = dialog.getPassword();
		if (password.length() == 0) {
			ToastUtil.show("请输入密码");
			return;
		}
		dialog.dismiss();
		final com.quaterio.chianc.base.BaseActivity activity = orderActivity != null ? orderActivity : resaleActivity;
		activity.loadingDialog.showLoading();
		HttpClient.request(ApiRequests.verifyPassword(password), new NoopCallback<String>() {
			@Override
			public void success(String data, boolean isNormal) {
				if (!isNormal) {
					activity.loadingDialog.hideLoading();
					ToastUtil.show(ResponseVO.parse(data).getMsg());
				} else if (resaleActivity != null) {
					resaleActivity.requestWalletPay();
				} else {
					payOrder();
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable t) {
				activity.loadingDialog.hideLoading();
				ToastUtil.show("网络连接失败，请稍后再试");
			}
		});
	}

	private void payOrder() {
		HttpClient.request(ApiRequests.payZeroOrder(orderActivity.order.getOrderid(), orderActivity.couponId),
				new NoopCallback<String>() {
					@Override
					public void success(String data, boolean isNormal) {
						orderActivity.loadingDialog.hideLoading();
						if (isNormal) {
							ToastUtil.show("支付成功");
							MainActivity.launchFromPay(orderActivity, true);
							orderActivity.finish();
						} else {
							ToastUtil.show(ResponseVO.parse(data).getMsg());
						}
					}

					@Override
					public void onFailure(int code, String msg, Throwable t) {
						orderActivity.loadingDialog.hideLoading();
						ToastUtil.show("网络连接失败，请稍后再试");
					}
				});
	}
}
