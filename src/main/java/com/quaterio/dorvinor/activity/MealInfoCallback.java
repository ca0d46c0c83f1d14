package com.quaterio.dorvinor.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.CouponInfo;
import com.quaterio.chianc.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons for ConfirmOrderActivity: it keeps the unused ones that fit the order (for the
 * order's meal type, or for any, and no more than the order's price as their least amount), and
 * shows the coupon row when there are some, unless the coupon state hides it ("1").
 */
class MealInfoCallback extends NoopCallback<String> {
	private final ConfirmOrderActivity activity;

	MealInfoCallback(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!isNormal) {
			return;
		}
		JSONObject reply = JSON.parseObject(data);
		List<CouponInfo.Coupon> all = reply.containsKey("coupon_list")
				? JSON.parseArray(reply.getString("coupon_list"), CouponInfo.Coupon.class) : null;
		String mealType = activity.orderDetail.getMealtype();
		List<CouponInfo.Coupon> usable = new ArrayList<CouponInfo.Coupon>();
		activity.couponNames.clear();
		if (all != null) {
			for (CouponInfo.Coupon coupon : all) {
				boolean forMeal = StringUtils.isEmpty(coupon.getMealtype()) || coupon.getMealtype().equals(mealType);
				if ("0".equals(coupon.getStatus()) && forMeal && coupon.getLowest() <= activity.totalPrice) {
					usable.add(coupon);
					activity.couponNames.add(String.format("%s（减¥%.2f）", coupon.getCpname(), coupon.getCoupon()));
				}
			}
		}
		activity.couponList = usable;
		if (!usable.isEmpty() && !"1".equals(activity.couponState)) {
			activity.couponNameText.setText(String.format("%s张可用", usable.size()));
			activity.couponLayout.setVisibility(View.VISIBLE);
		}
	}
}
