package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResaleOrder;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The server's answer to ConfirmOrderActivity's submit: the order with what is left to pay after
 * the wallet and the coupon, which pay2 then pays. Refused with no pay method chosen (the wallet
 * does not cover it), the screen offers to top the wallet up; otherwise the reason is shown.
 */
class SubmitOrderCallback extends NoopCallback<String> {
	private final ConfirmOrderActivity activity;

	SubmitOrderCallback(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.hideLoading();
		ResponseVO response = ResponseVO.parse(data);
		if (!isNormal) {
			if (activity.payType == 0) {
				activity.dialog.setMessage(response.getMsg() + "，去钱包充值？");
				activity.dialog.show();
			} else {
				ToastUtil.show(response.getMsg());
			}
			return;
		}
		ResaleOrder order = response.getParse(ResaleOrder.class);
		if (order.getOrderid() == null) {
			order.setOrderid(activity.orderDetail.getOrderid());
		}
		order.setCouponid(activity.couponId);
		activity.order = order;
		activity.pay2();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.hideLoading();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
