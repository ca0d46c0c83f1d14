package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.UserMessage;

import java.util.List;

/**
 * A page of XinxiActivity's messages: the first page replaces the list, a later one adds to it;
 * loading more stops once the list holds all of them (totalsize). A page that failed is asked
 * again by the next pull.
 */
class MessageListCallback extends NoopCallback<String> {
	private final XinxiActivity activity;

	MessageListCallback(XinxiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (activity.isFinishing()) {
			return;
		}
		stopLoading();
		if (!isNormal) {
			pageFailed();
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		JSONObject answer = JSON.parseObject(data);
		List<UserMessage> page = JSON.parseArray(answer.getString("msg_list"), UserMessage.class);
		if (activity.pageNumber == 1) {
			activity.messages.clear();
		}
		if (page != null) {
			activity.messages.addAll(page);
		}
		activity.messageAdapter.notifyDataSetChanged();
		activity.messageListView.setPullLoadEnable(activity.messages.size() < answer.getIntValue("totalsize"));
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (activity.isFinishing()) {
			return;
		}
		stopLoading();
		pageFailed();
		ToastUtil.show("网络连接失败，请稍后再试");
	}

	private void stopLoading() {
		activity.loadingDialog.dismiss();
		activity.messageListView.stopRefresh();
		activity.messageListView.stopLoadMore();
	}

	private void pageFailed() {
		if (activity.pageNumber > 1) {
			activity.pageNumber--;
		}
	}
}
