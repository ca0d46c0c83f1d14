package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.model.ConfigModel;

/**
 * Keeps the server's settings (the answer of ApiRequests.createSessionRequest) in UserSession,
 * where the other versions' screens read them.
 */
public class SessionCallback extends NoopCallback<Object> {
	@Override
	public void success(String data, boolean isNormal) {
		if (isNormal) {
			UserSession.setConfig(JSON.parseObject(data, ConfigModel.class));
		}
	}
}
