package com.quaterio.dorvinor.activity;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.OrderInfo;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The order ConfirmOrderActivity is to confirm: its dishes give the portions and the price, its
 * pickup place the title, and the screen is filled. An order that is gone, paid or cancelled
 * cannot be confirmed: the server's reason is shown and the screen closes.
 */
class OrderLoadCallback extends NoopCallback<String> {
	private final ConfirmOrderActivity activity;

	OrderLoadCallback(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		ResponseVO response = ResponseVO.parse(data);
		OrderInfo order = isNormal ? response.getParse(OrderInfo.class) : null;
		if (order == null || (order.getStatus() != null && !"0".equals(order.getStatus()))) {
			ToastUtil.show(isNormal ? "订单已支付或已取消" : response.getMsg());
			activity.finish();
			return;
		}
		activity.orderDetail = order;
		activity.portionCount = 0;
		activity.totalPrice = 0;
		if (order.getDetail_list() != null) {
			for (OrderInfo.DetailItem item : order.getDetail_list()) {
				activity.portionCount += item.getCnt();
				activity.totalPrice += item.getPrice() * item.getCnt();
			}
		}
		activity.totalAmount = activity.totalPrice;
		activity.shopName = order.getTermname();
		activity.refreshOrderView();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		ToastUtil.show("网络连接失败，请稍后再试");
		activity.finish();
	}
}
