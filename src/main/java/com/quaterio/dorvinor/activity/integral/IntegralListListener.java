package com.quaterio.dorvinor.activity.integral;

import com.quaterio.chianc.view.XListView3;

/**
 * The pulls of the points record: a pull down reloads the first page, a pull up loads the next.
 */
class IntegralListListener implements XListView3.RefreshListener {
	private final IntegralActivity activity;

	IntegralListListener(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageNo = 1;
		activity.loadIntegralData();
	}

	@Override
	public void onLoadMore() {
		activity.pageNo++;
		activity.loadIntegralData();
	}
}
