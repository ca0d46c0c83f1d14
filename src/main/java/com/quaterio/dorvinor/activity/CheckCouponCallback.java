package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The price of ConfirmOrderActivity's order with the coupon chosen. A coupon the server refuses is
 * dropped, with its reason, and the price stays the order's own.
 */
class CheckCouponCallback extends NoopCallback<String> {
	private final ConfirmOrderActivity activity;

	CheckCouponCallback(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.hideLoading();
		if (isNormal) {
			activity.totalPrice = JSON.parseObject(data).getDoubleValue("price");
		} else {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			activity.couponId = "";
			activity.couponNameText.setText("不使用优惠券");
			activity.totalPrice = activity.totalAmount;
		}
		activity.totalPriceText.setText(String.format("¥%.2f", activity.totalPrice));
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.hideLoading();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
