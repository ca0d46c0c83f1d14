package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.coupon.Coupon;

import java.util.List;

/**
 * The user's coupons (coupon_list) replace the list. When they could not be had, the screen
 * asks again the next time it comes to the front.
 */
class CouponListCallback extends NoopCallback<String> {
	private final YouhuijuanActivity activity;

	CouponListCallback(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			activity.needReload = true;
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		activity.needReload = false;
		List<Coupon> list = JSON.parseArray(JSON.parseObject(data).getString("coupon_list"), Coupon.class);
		activity.coupons.clear();
		if (list != null) {
			activity.coupons.addAll(list);
		}
		activity.couponAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		activity.needReload = true;
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
