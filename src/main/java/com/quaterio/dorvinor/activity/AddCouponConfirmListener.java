package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.view.dialog.ConfirmDialog;

/**
 * Adds the coupon whose number was typed into the dialog; an empty number is refused here.
 */
class AddCouponConfirmListener implements View.OnClickListener {
	private final YouhuijuanActivity activity;
	private final ConfirmDialog dialog;

	AddCouponConfirmListener(YouhuijuanActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String couponId = dialog.input.getText().toString().trim();
		if (StringUtils.isEmpty(couponId)) {
			ToastUtil.show("请输入优惠券号码");
			return;
		}
		activity.redeemCoupon(couponId, dialog);
	}
}
