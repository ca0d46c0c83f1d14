package com.quaterio.dorvinor.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * ConfirmOrderActivity's handler on the main thread: LOAD_MEAL_INFO loads the coupons the order may
 * use, unless the screen has closed.
 */
class OrderHandler extends Handler {
	static final int LOAD_MEAL_INFO = 1;

	private final WeakReference<ConfirmOrderActivity> activity;

	OrderHandler(ConfirmOrderActivity activity) {
		super(Looper.getMainLooper());
		this.activity = new WeakReference<ConfirmOrderActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		ConfirmOrderActivity screen = activity.get();
		if (screen == null || screen.isFinishing()) {
			return;
		}
		if (msg.what == LOAD_MEAL_INFO) {
			screen.loadMealInfo();
		}
	}
}
