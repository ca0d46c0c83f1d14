package com.quaterio.chianc.base;

import com.quaterio.chianc.model.ResponseVO;

/**
 * The callback every HttpClient call takes; it ignores what it is not told to handle. The raw
 * reply goes to onSuccess, which by default hands it to success with whether ret is "0"; a
 * failed request (no answer, or an HTTP error) goes to onFailure. All run on the main thread.
 */
public class NoopCallback<T> {

	/**
	 * True when the reply says success (ret "0").
	 */
	public static boolean isSuccess(ResponseVO response) {
		return response != null && "0".equals(response.getRet());
	}

	public void onSuccess(String content) {
		success(content, isSuccess(ResponseVO.parse(content)));
	}

	public void success(String data, boolean isNormal) {
	}

	/**
	 * code is the HTTP status, or -1 when no answer came.
	 */
	public void onFailure(int code, String msg, Throwable t) {
	}
}
