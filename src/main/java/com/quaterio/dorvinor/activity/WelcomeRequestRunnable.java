package com.quaterio.dorvinor.activity;

import android.os.Handler;

/**
 * Waits for the launch pictures requested in onStart and puts them in the screen's list: it looks
 * every 100 ms until the answer is in or the screen is gone (the screen shows what it has at
 * about one second).
 */
public class WelcomeRequestRunnable implements Runnable {
	private static final int STEP_MILLIS = 100;
	private final WelcomeActivity activity;
	private final Handler handler = new Handler();

	public WelcomeRequestRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		if (!WelcomeDataCallback.answered) {
			handler.postDelayed(this, STEP_MILLIS);
			return;
		}
		activity.resourceRequestOk = WelcomeDataCallback.succeeded;
		activity.adList.clear();
		activity.adList.addAll(WelcomeDataCallback.ads);
	}
}
