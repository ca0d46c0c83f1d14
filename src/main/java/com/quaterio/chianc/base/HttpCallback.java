package com.quaterio.chianc.base;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.quaterio.chianc.model.ResponseVO;

/**
 * A callback in volley's shape: the reply as a ResponseVO, or the failure as a VolleyError.
 */
public abstract class HttpCallback extends NoopCallback<ResponseVO> {

	@Override
	public void onSuccess(String content) {
		onResponse(ResponseVO.parse(content));
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		VolleyError error = code < 0 ? new VolleyError(msg, t)
				: new VolleyError(new NetworkResponse(code, msg == null ? new byte[0] : msg.getBytes(), null, false));
		onErrorResponse(error);
	}

	public abstract void onResponse(ResponseVO response);

	public abstract void onErrorResponse(VolleyError error);
}
