/*
 * Binds each RankItem of the points record to one row of item_integral_detail, putting its name,
 * time and point change into that row's three TextViews; CommonAdapter supplies the holder and
 * calls convert for each position.
 */
package com.quaterio.chianc.adapter;

import android.widget.TextView;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.model.RankItem;
import com.quaterio.dorvinor.activity.integral.IntegralActivity;
import com.dorvinor.dietinternet.R;

import java.util.List;

/**
 * The lines of the user's points record: what, when, and the points gained or spent.
 */
public class IntegralAdapter extends CommonAdapter<RankItem> {

	/**
	 * The constructor accepts only an IntegralActivity as host.
	 */
	public IntegralAdapter(IntegralActivity activity, List<RankItem> items) {
		super(activity, R.layout.item_integral_detail, items);
	}

	@Override
	protected void convert(ViewHolder holder, RankItem item, int position) {
		((TextView) holder.getView(R.id.tv_name)).setText(item.getName());
		((TextView) holder.getView(R.id.tv_time)).setText(item.getTime());
		((TextView) holder.getView(R.id.tv_point_change)).setText(item.getPoint());
	}
}
