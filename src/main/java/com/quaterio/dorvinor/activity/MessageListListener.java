package com.quaterio.dorvinor.activity;

import com.quaterio.chianc.view.XListView3;

/**
 * The pulls of XinxiActivity's list: a pull down reloads the first page, a pull up loads the
 * next one.
 */
class MessageListListener implements XListView3.RefreshListener {
	private final XinxiActivity activity;

	MessageListListener(XinxiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageNumber = 1;
		activity.loadMessages();
	}

	@Override
	public void onLoadMore() {
		activity.pageNumber++;
		activity.loadMessages();
	}
}
