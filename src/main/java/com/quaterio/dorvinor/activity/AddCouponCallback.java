package com.quaterio.dorvinor.activity;

import android.content.DialogInterface;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to adding a coupon by its number: once added, the dialog closes and the coupons are
 * loaded again; a number the server refuses keeps the dialog open with its message.
 */
class AddCouponCallback extends NoopCallback<String> {
	private final YouhuijuanActivity activity;
	private final DialogInterface dialog;

	AddCouponCallback(YouhuijuanActivity activity, DialogInterface dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		dialog.dismiss();
		ToastUtil.show("优惠券添加成功");
		activity.loadCoupons();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
