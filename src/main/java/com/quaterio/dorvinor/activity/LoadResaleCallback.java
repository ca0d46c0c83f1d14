/*
 * Fills ConfirmResaleActivity from the resale's detail reply. A normal answer builds a
 * ResaleOrder, writes the text, picture and prices into the screen's views, and sets the three pay
 * flags the screen reads when paying. A refused answer or a failed request closes the screen.
 */
package com.quaterio.dorvinor.activity;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResaleOrder;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.utils.ImageLoader2;
import com.quaterio.chianc.utils.StringUtils;
import com.dorvinor.dietinternet.R;

/**
 * The resale ConfirmResaleActivity is to pay: its dish, place, day, price and the wallet's balance
 * fill the screen, and the pay methods the server does not offer are hidden. A resale that is gone
 * closes the screen with the server's reason.
 */
class LoadResaleCallback extends NoopCallback<String> {
	private final ConfirmResaleActivity activity;

	LoadResaleCallback(ConfirmResaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			activity.finish();
			return;
		}
		JSONObject reply = JSON.parseObject(data);
		ResaleOrder order = new ResaleOrder();
		// The resale id fills both resaleid and orderno, so either getter returns the same value.
		order.setResaleid(reply.getString("resaleid"));
		order.setOrderno(reply.getString("resaleid"));
		// fastjson's getDoubleValue gives 0 when saleprice is missing, so the price then shows as
		// ¥0.00.
		order.setPrice(reply.getDoubleValue("saleprice"));
		activity.resaleOrder = order;
		activity.resaleSuffix = "";
		activity.resaleIdView.setText(order.getResaleid());
		String takeTime = reply.getString("orderdate");
		// A meal name, when the screen has one, is added after orderdate in full-width brackets,
		// as orderdate（name）.
		if (!StringUtils.isEmpty(activity.mealName)) {
			takeTime += "（" + activity.mealName + "）";
		}
		activity.takeTimeView.setText(takeTime);
		activity.balanceView.setText("钱包余额:¥" + reply.getString("balance"));
		ImageLoader2.display(activity.foodPicView, reply.getString("picture"), R.drawable.default_food);
		activity.termNameView.setText(reply.getString("termname"));
		activity.tcNameView.setText(reply.getString("tcname"));
		// The count is always one portion, so the unit price and the total are the same number,
		// shown to two decimals: 12.5 shows as ¥12.50.
		activity.priceView.setText(String.format("¥%.2f", order.getPrice()));
		activity.countView.setText("1份");
		activity.totalPriceView.setText(String.format("¥%.2f", order.getPrice()));
		activity.warningView.setText(reply.getString("warn"));
		// Only the exact string "false" hides a method, so a missing field leaves it offered.
		activity.aliAvailable = !"false".equals(reply.getString("isalipay"));
		activity.wxAvailable = !"false".equals(reply.getString("iswxpay"));
		// The cmb flag stays on only if the screen already had it on and the server does not say
		// "false".
		activity.cmbEnabled = activity.cmbEnabled && !"false".equals(reply.getString("iscmbpay"));
		activity.aliPayLayout.setVisibility(activity.aliAvailable ? View.VISIBLE : View.GONE);
		activity.wxPayLayout.setVisibility(activity.wxAvailable ? View.VISIBLE : View.GONE);
		activity.cmbPayLayout.setVisibility(activity.cmbEnabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		ToastUtil.show("网络连接失败，请稍后再试");
		activity.finish();
	}
}
