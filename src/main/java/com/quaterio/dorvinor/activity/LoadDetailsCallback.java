package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResaleOrder;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The order ResaleOrderActivity puts up for resale: its number, day, place and resale type fill
 * the header, and its dishes the list. An order that cannot be read closes the screen with the
 * server's reason.
 */
class LoadDetailsCallback extends NoopCallback<String> {
	private final ResaleOrderActivity activity;

	LoadDetailsCallback(ResaleOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.hideLoading();
		ResponseVO response = ResponseVO.parse(data);
		ResaleOrder order = isNormal ? response.getParse(ResaleOrder.class) : null;
		if (order == null || order.getDetail_list() == null) {
			ToastUtil.show(isNormal ? "订单没有可转让的套餐" : response.getMsg());
			activity.finish();
			return;
		}
		JSONObject reply = JSON.parseObject(data);
		activity.originalText.setText(order.getOrderid());
		activity.takeTimeText.setText(reply.getString("orderdate"));
		activity.titleView.setText(reply.getString("termname"));
		activity.resaleType = reply.getString("ordertype");
		activity.details.clear();
		activity.details.addAll(order.getDetail_list());
		activity.order = order;
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.hideLoading();
		ToastUtil.show("网络连接失败，请稍后再试");
		activity.finish();
	}
}
