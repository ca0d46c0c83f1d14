package com.quaterio.dorvinor.activity.integral;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.adapter.RecordAdapter;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ExchangeRecord;
import com.quaterio.chianc.model.ResponseVO;

import java.util.List;

/**
 * A page of the exchange records: the first page replaces the list, a later one adds to it;
 * loading more stops at the last page (allpage). A page that failed is asked again by the next
 * pull.
 */
class RecordsCallback extends NoopCallback<String> {
	private final ExchangeRecordActivity activity;

	RecordsCallback(ExchangeRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		stopLoading();
		if (!isNormal) {
			pageFailed();
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		JSONObject answer = JSON.parseObject(data);
		List<ExchangeRecord> page = JSON.parseArray(answer.getString("list"), ExchangeRecord.class);
		if (activity.pageIndex == 1) {
			activity.records.clear();
		}
		if (page != null) {
			activity.records.addAll(page);
		}
		if (activity.adapter == null) {
			activity.adapter = new RecordAdapter(activity, activity.records, activity.clickListener);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.setData(activity.records);
		}
		activity.listView.setPullLoadEnable(activity.pageIndex < answer.getIntValue("allpage"));
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		stopLoading();
		pageFailed();
		ToastUtil.show("网络连接失败，请稍后再试");
	}

	private void stopLoading() {
		activity.loadingDialog.dismiss();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

	private void pageFailed() {
		if (activity.pageIndex > 1) {
			activity.pageIndex--;
		}
	}
}
