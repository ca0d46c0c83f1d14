/*
 * Handles the server's answer to deleting one exchange record: the loading dialog closes on every
 * outcome, and only a normal answer changes the list.
 */
package com.quaterio.dorvinor.activity.integral;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ExchangeRecord;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The answer to deleting a record: once the server has deleted it, it leaves the list.
 */
class DeleteCallback extends NoopCallback<String> {
	private final ExchangeRecordActivity activity;
	private final ExchangeRecord record;

	DeleteCallback(ExchangeRecordActivity activity, ExchangeRecord record) {
		this.activity = activity;
		this.record = record;
	}

	@Override
	public void success(String data, boolean isNormal) {
		activity.loadingDialog.dismiss();
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		// Removes by equals on the held record; if it is no longer in the list, nothing is removed
		// and the adapter just redraws.
		activity.records.remove(record);
		activity.adapter.setData(activity.records);
		ToastUtil.show("删除成功");
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		activity.loadingDialog.dismiss();
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
