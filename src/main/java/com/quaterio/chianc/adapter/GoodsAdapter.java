package com.quaterio.chianc.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.model.CouponItem;
import com.dorvinor.dietinternet.R;

import java.util.List;

/**
 * The goods in kind and phone credit of the points mall: name and price in points; a tap on the
 * row opens the goods' page.
 */
public class GoodsAdapter extends CommonAdapter<CouponItem> {

	public GoodsAdapter(Activity activity, List<CouponItem> goods) {
		super(activity, R.layout.item_integral_goods, goods);
	}

	@Override
	protected void convert(ViewHolder holder, CouponItem item, int position) {
		((TextView) holder.getView(R.id.tv_name)).setText(item.getName());
		((TextView) holder.getView(R.id.tv_point)).setText(item.getPointvalue());
	}
}
