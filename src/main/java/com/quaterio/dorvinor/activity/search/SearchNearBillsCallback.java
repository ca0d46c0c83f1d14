package com.quaterio.dorvinor.activity.search;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.GuanzhubuluoModel;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The terminals near the location: the first page replaces the list, a later page is added to
 * it. A refused or failed search stops the list's indicators, tells why and steps the page back.
 */
public class SearchNearBillsCallback extends NoopCallback<Object> {
	private final SearchFg fragment;

	public SearchNearBillsCallback(SearchFg fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!fragment.isAdded()) {
			return;
		}
		stopIndicators();
		if (!isNormal) {
			fail(ResponseVO.parse(data).getMsg());
			return;
		}
		GuanzhubuluoModel model = JSON.parseObject(data, GuanzhubuluoModel.class);
		fragment.listView.setRefreshTime();
		fragment.refreshNearGroup(model.getTribe_list(), model.getTotalsize(), fragment.page == 1);
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (!fragment.isAdded()) {
			return;
		}
		stopIndicators();
		fail("网络不给力，请稍后重试");
	}

	private void stopIndicators() {
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
	}

	private void fail(String msg) {
		if (fragment.page > 1) {
			fragment.page--;
		}
		ToastUtil.show(msg == null ? "查询取餐机失败" : msg);
	}
}
