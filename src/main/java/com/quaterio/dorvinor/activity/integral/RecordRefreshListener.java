package com.quaterio.dorvinor.activity.integral;

import com.quaterio.chianc.view.XListView3;

/**
 * The pulls of the exchange records: a pull down reloads the first page, a pull up loads the next.
 */
class RecordRefreshListener implements XListView3.RefreshListener {
	private final ExchangeRecordActivity activity;

	RecordRefreshListener(ExchangeRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 1;
		activity.loadRecords();
	}

	@Override
	public void onLoadMore() {
		activity.pageIndex++;
		activity.loadRecords();
	}
}
