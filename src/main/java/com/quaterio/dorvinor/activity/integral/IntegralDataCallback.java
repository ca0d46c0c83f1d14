package com.quaterio.dorvinor.activity.integral;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.IntegralInfo;
import com.quaterio.chianc.model.ResponseVO;

/**
 * A page of the points screen's data: the points are kept in the session, the first page
 * replaces the record and a later one adds to it; loading more stops at the last page. A page
 * that failed is asked again by the next pull.
 */
class IntegralDataCallback extends NoopCallback<String> {
	private final IntegralActivity activity;

	IntegralDataCallback(IntegralActivity activity) {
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
		IntegralInfo info = JSON.parseObject(data, IntegralInfo.class);
		UserSession.setIntegral(info.getPoints());
		if (activity.pageNo == 1) {
			activity.integralList.clear();
		}
		if (info.getList() != null) {
			activity.integralList.addAll(info.getList());
		}
		activity.integralInfo = info;
		activity.integralListView.setPullLoadEnable(activity.pageNo < info.getAllpage());
		activity.refreshView();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		stopLoading();
		pageFailed();
		ToastUtil.show("网络连接失败，请稍后再试");
	}

	private void stopLoading() {
		activity.loadingDialog.dismiss();
		activity.integralListView.stopRefresh();
		activity.integralListView.stopLoadMore();
	}

	private void pageFailed() {
		if (activity.pageNo > 1) {
			activity.pageNo--;
		}
	}
}
