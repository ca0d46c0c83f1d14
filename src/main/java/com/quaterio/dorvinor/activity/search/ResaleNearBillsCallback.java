package com.quaterio.dorvinor.activity.search;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResaleTerm;
import com.quaterio.chianc.model.ResponseVO;

import java.util.List;

/**
 * The terminals with resales near the location (tribe_list): the first page replaces the list, a
 * later page is added to it. A refused or failed search tells why; the fragment stops its
 * indicators and steps the page back (its initViews).
 */
public class ResaleNearBillsCallback extends NoopCallback<Object> {
	private final ResaleFg fragment;

	public ResaleNearBillsCallback(ResaleFg fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (!fragment.isAdded()) {
			return;
		}
		if (!isNormal) {
			String msg = ResponseVO.parse(data).getMsg();
			ToastUtil.show(msg == null ? "查询转让取餐机失败" : msg);
			fragment.initViews();
			return;
		}
		JSONObject reply = JSON.parseObject(data);
		JSONArray rows = reply.getJSONArray("tribe_list");
		List<ResaleTerm> terms = rows == null ? null : rows.toJavaList(ResaleTerm.class);
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
		fragment.listView.setRefreshTime();
		fragment.refreshNearGroup(terms, reply.getIntValue("totalsize"), fragment.page == 1);
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (!fragment.isAdded()) {
			return;
		}
		ToastUtil.show("网络不给力，请稍后重试");
		fragment.initViews();
	}
}
