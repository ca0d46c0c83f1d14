package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.GuanzhubuluoModel;
import com.quaterio.chianc.model.ResponseVO;

/**
 * The terminals near MapBdActivity's fix: they replace the map's list and are drawn as markers;
 * none found, a refused request or no answer is told by a toast and leaves the map as it was.
 */
class NearbyTribesCallback extends NoopCallback<GuanzhubuluoModel> {
	private final MapBdActivity activity;

	NearbyTribesCallback(MapBdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(String data, boolean isNormal) {
		if (activity.isFinishing()) {
			return;
		}
		if (!isNormal) {
			ToastUtil.show(ResponseVO.parse(data).getMsg());
			return;
		}
		GuanzhubuluoModel model = JSON.parseObject(data, GuanzhubuluoModel.class);
		if (model.getTribe_list() == null || model.getTribe_list().isEmpty()) {
			ToastUtil.show("附近没有取餐机");
			return;
		}
		activity.list.clear();
		activity.list.addAll(model.getTribe_list());
		activity.addMarkers();
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (activity.isFinishing()) {
			return;
		}
		ToastUtil.show("网络连接失败，请稍后再试");
	}
}
