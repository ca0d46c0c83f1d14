package com.quaterio.dorvinor.activity;

/**
 * Shows the launch screen's content once the wait for its pictures is over.
 */
public class WelcomeShowRunnable implements Runnable {
	private final WelcomeActivity activity;

	public WelcomeShowRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.showWelcomeContent();
		}
	}
}
