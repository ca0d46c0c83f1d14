package com.quaterio.dorvinor.activity.search;

import com.quaterio.chianc.view.EmptyView;

/**
 * Retry on the resale search's empty view: the search again from the first page.
 */
public class EmptyRetryListener extends EmptyView.OnRetryListener {
	private final ResaleFg fragment;

	public EmptyRetryListener(ResaleFg fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetry() {
		fragment.page = 1;
		fragment.queryNearBills();
	}
}
