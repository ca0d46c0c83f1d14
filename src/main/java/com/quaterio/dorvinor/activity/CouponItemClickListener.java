package com.quaterio.dorvinor.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a coupon offers to share it: the share dialog opens with that coupon.
 */
class CouponItemClickListener implements AdapterView.OnItemClickListener {
	private final YouhuijuanActivity activity;

	CouponItemClickListener(YouhuijuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.initShareDialog();
		activity.shareDialog.setCoupon(activity.coupons.get(position));
		activity.shareDialog.show();
	}
}
