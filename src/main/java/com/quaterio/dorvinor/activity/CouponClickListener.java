package com.quaterio.dorvinor.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A coupon picked in ConfirmOrderActivity's coupon list: it becomes the order's coupon and the
 * price with it is asked for.
 */
class CouponClickListener implements AdapterView.OnItemClickListener {
	private final ConfirmOrderActivity activity;

	CouponClickListener(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.couponDialog.dismiss();
		activity.couponId = activity.couponList.get(position).getCouponid();
		activity.couponNameText.setText(activity.couponNames.get(position));
		activity.checkCoupon();
	}
}
