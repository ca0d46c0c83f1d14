package com.quaterio.dorvinor.activity.integral;

import android.view.View;

import com.quaterio.chianc.model.ExchangeRecord;

/**
 * The delete button of a record (tagged with it): asks whether to delete it, and deletes it once
 * confirmed. A second tap within a second of the first is ignored.
 */
class RecordClickListener implements View.OnClickListener {
	private static final long DOUBLE_TAP_MS = 1000L;

	private final ExchangeRecordActivity activity;

	RecordClickListener(ExchangeRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		if (now - activity.timestamp < DOUBLE_TAP_MS) {
			return;
		}
		activity.timestamp = now;
		final ExchangeRecord record = (ExchangeRecord) v.getTag();
		activity.confirmDialog.setMessage("确定删除“" + record.getName() + "”的兑换记录吗？");
		activity.confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.confirmDialog.dismiss();
				activity.deleteRecord(record);
			}
		});
		activity.confirmDialog.show();
	}
}
