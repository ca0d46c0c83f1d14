package com.quaterio.chianc.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.model.CouponItem;
import com.dorvinor.dietinternet.R;

import java.util.List;

/**
 * The coupons of the points mall: name, price in points, what it gives, and an exchange button
 * tagged (R.id.item_id) with its row as a Long, for the exchange listener.
 */
public class CouponAdapter extends CommonAdapter<CouponItem> {
	private View.OnClickListener exchangeClickListener;

	public CouponAdapter(Activity activity, List<CouponItem> coupons) {
		super(activity, R.layout.item_integral_coupon, coupons);
	}

	public void setOnExchangeClickListener(View.OnClickListener listener) {
		exchangeClickListener = listener;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(ViewHolder holder, CouponItem item, int position) {
		((TextView) holder.getView(R.id.tv_name)).setText(item.getName());
		((TextView) holder.getView(R.id.tv_point)).setText(item.getPointvalue());
		((TextView) holder.getView(R.id.tv_detail)).setText(item.getDetail());
		Button exchangeButton = holder.getView(R.id.btn_exchange);
		exchangeButton.setTag(R.id.item_id, Long.valueOf(position));
		exchangeButton.setOnClickListener(exchangeClickListener);
	}
}
