package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The state of ConfirmOrderActivity's order checked again: one still to pay keeps the screen
 * open; one that can no longer be paid (paid, cancelled, gone) closes it with the reason.
 */
class OrderCheckCallback extends NoopCallback<String> {
	private final ConfirmOrderActivity activity;

	OrderCheckCallback(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (isNormal) {
			ToastUtil.show("订单尚未支付");
		} else {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			activity.finish();
		}
	}
}
