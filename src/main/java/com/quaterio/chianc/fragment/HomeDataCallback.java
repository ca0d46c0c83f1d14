/*
 * Reads the home reply straight into ShouyeFragment's list state: it fills the shared items, then
 * the list view, adapter and status view are brought in line with them. A reply that comes after
 * the fragment has left is ignored.
 */
package com.quaterio.chianc.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.ResponseVO;
import com.quaterio.chianc.model.ShouyeModel.HomeItem;
import com.quaterio.chianc.view.EmptyView;

/**
 * The home page's pictures (banner_list) replace the list, each sized to the screen's width when
 * its size is known; the page counts as loaded. A refused or failed load keeps what is shown and
 * tells why.
 */
public class HomeDataCallback extends NoopCallback<Object> {
	private final ShouyeFragment fragment;

	public HomeDataCallback(ShouyeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void success(String data, boolean isNormal) {
		// A reply can come after the fragment is detached; returning here keeps its views
		// untouched.
		if (!fragment.isAdded()) {
			return;
		}
		// Stopped before anything else, so the pull indicator ends on a refused reply as well.
		fragment.listView.stopRefresh();
		if (!isNormal) {
			String msg = ResponseVO.parse(data).getMsg();
			ToastUtil.show(msg == null ? "首页加载失败" : msg);
			return;
		}
		JSONArray banners = JSON.parseObject(data).getJSONArray("banner_list");
		// A normal reply without banner_list still empties the list and shows the empty style.
		fragment.items.clear();
		if (banners != null) {
			for (int i = 0; i < banners.size(); i++) {
				JSONObject banner = banners.getJSONObject(i);
				HomeItem item = new HomeItem();
				item.url = banner.getString("url");
				item.link = banner.getString("link");
				item.width = banner.getIntValue("width");
				item.height = banner.getIntValue("height");
				if (item.width != 0) {
					// Height scaled to the screen's width, multiplied before the integer division:
					// a 750×300 picture on a 1080-wide screen gets 300*1080/750 = 432. A width of
					// 0 leaves viewHeight unset.
					item.viewHeight = item.height * fragment.screenWidth / item.width;
				}
				fragment.items.add(item);
			}
		}
		fragment.loaded = true;
		fragment.listView.setRefreshTime();
		fragment.adapter.notifyDataSetChanged();
		fragment.statusView.setStyle(fragment.items.isEmpty()
				? EmptyView.EmptyStyle.EmptyStyle_EMPTY : EmptyView.EmptyStyle.EmptyStyle_NORMAL);
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (!fragment.isAdded()) {
			return;
		}
		// A failed load keeps the items and the loaded flag as they were.
		fragment.listView.stopRefresh();
		ToastUtil.show("网络不给力，请稍后重试");
	}
}
