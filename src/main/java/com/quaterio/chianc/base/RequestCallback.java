package com.quaterio.chianc.base;

import android.app.Activity;
import android.content.Context;

/**
 * A callback of a screen: the raw reply in onSuccess, a failure's message in onFailure with the
 * screen it came from. Nothing is delivered once the screen is finishing.
 */
public class RequestCallback extends NoopCallback<String> {
	private Activity activity;

	public RequestCallback() {
	}

	public RequestCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String content) {
	}

	@Override
	public void onFailure(int code, String msg, Throwable t) {
		if (activity != null && activity.isFinishing()) {
			return;
		}
		onFailure(activity, code < 0 ? "网络连接失败，请稍后再试" : msg);
	}

	public void onFailure(Context context, String msg) {
	}
}
