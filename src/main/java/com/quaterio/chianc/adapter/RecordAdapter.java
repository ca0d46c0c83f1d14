/*
 * Fills each row of item_exchange_record from an ExchangeRecord and wires every row's delete
 * button to the one listener passed in. The button carries its record as the tag, so the listener
 * reads the clicked view's tag to learn which record to delete.
 */
package com.quaterio.chianc.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quaterio.android.common.view.adapter.CommonAdapter;
import com.quaterio.android.common.view.adapter.ViewHolder;
import com.quaterio.chianc.model.ExchangeRecord;
import com.dorvinor.dietinternet.R;

import java.util.List;

/**
 * The user's exchange records: what, for how many points, when and its state, with a delete
 * button tagged with its record for the delete listener.
 */
public class RecordAdapter extends CommonAdapter<ExchangeRecord> {
	private final View.OnClickListener deleteClickListener;

	public RecordAdapter(Activity activity, List<ExchangeRecord> records, View.OnClickListener deleteClickListener) {
		super(activity, R.layout.item_exchange_record, records);
		this.deleteClickListener = deleteClickListener;
	}

	@Override
	protected void convert(ViewHolder holder, ExchangeRecord item, int position) {
		((TextView) holder.getView(R.id.tv_name)).setText(item.getName());
		((TextView) holder.getView(R.id.tv_point)).setText(item.getPoint());
		((TextView) holder.getView(R.id.tv_time)).setText(item.getTime());
		((TextView) holder.getView(R.id.tv_status)).setText(item.getStatus());
		// Tag and listener are set on every bind, so a row view bound to a new record points at
		// that record and not the one shown before.
		View deleteButton = holder.getView(R.id.btn_delete);
		deleteButton.setTag(item);
		deleteButton.setOnClickListener(deleteClickListener);
	}
}
