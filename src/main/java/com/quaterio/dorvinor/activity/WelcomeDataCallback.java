package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.model.LaunchAd;
import com.quaterio.chianc.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the launch pictures the server set (src_list of the start banner reply). A new request
 * clears the last answer; WelcomeRequestRunnable hands the pictures to the launch screen.
 */
public class WelcomeDataCallback extends NoopCallback<Object> {
	/** True once an answer came back, pictures or not. */
	static volatile boolean answered;
	/** True when that answer was a success. */
	static volatile boolean succeeded;
	static volatile List<LaunchAd> ads = new ArrayList<LaunchAd>();

	public WelcomeDataCallback() {
		answered = false;
		succeeded = false;
		ads = new ArrayList<LaunchAd>();
	}

	@Override
	public void success(String data, boolean isNormal) {
		List<LaunchAd> list = new ArrayList<LaunchAd>();
		if (isNormal) {
			JSONObject reply = JSON.parseObject(data);
			if (reply.getJSONArray("src_list") != null) {
				list = JSON.parseArray(reply.getJSONArray("src_list").toJSONString(), LaunchAd.class);
			}
		}
		LogUtil.log("欢迎界面资源：" + list);
		ads = list;
		succeeded = isNormal;
		answered = true;
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		LogUtil.log("欢迎界面资源请求失败：" + msg);
		succeeded = false;
		answered = true;
	}
}
