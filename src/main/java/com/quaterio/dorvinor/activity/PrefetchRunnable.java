package com.quaterio.dorvinor.activity;

/**
 * Started once ConfirmOrderActivity shows its order: asks, off the main thread, for what the order
 * may use (the coupons) by handing the work to the screen's handler.
 */
class PrefetchRunnable implements Runnable {
	private final ConfirmOrderActivity activity;

	PrefetchRunnable(ConfirmOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(OrderHandler.LOAD_MEAL_INFO);
	}
}
