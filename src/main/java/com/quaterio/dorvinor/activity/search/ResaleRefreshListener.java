package com.quaterio.dorvinor.activity.search;

import com.quaterio.chianc.view.XListView3;

/**
 * Pulled down, the list searches the terminals with resales near the location again from the first page;
 * pushed up, it asks for the next page.
 */
public class ResaleRefreshListener implements XListView3.RefreshListener {
	private final ResaleFg fragment;

	public ResaleRefreshListener(ResaleFg fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.page = 1;
		fragment.queryNearBills();
	}

	@Override
	public void onLoadMore() {
		fragment.page++;
		fragment.queryNearBills();
	}
}
