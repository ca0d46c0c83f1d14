package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The server's answer to a coupon shared: the user is told, and the coupons are loaded again.
 */
class CouponSharedCallback extends NoopCallback<String> {
	private final YouhuijuanActivity activity;

	CouponSharedCallback(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		ToastUtil.show("优惠券已分享");
		activity.loadCoupons();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
