package com.quaterio.chianc.fragment;

import com.quaterio.chianc.view.XListView;

/**
 * Pulled down, the home list loads its pictures again; it has one page, so a push up only stops
 * the indicator.
 */
public class RefreshListener implements XListView.XListViewListener {
	private final ShouyeFragment fragment;

	public RefreshListener(ShouyeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadHomeData();
	}

	@Override
	public void onLoadMore() {
		fragment.listView.stopLoadMore();
	}
}
