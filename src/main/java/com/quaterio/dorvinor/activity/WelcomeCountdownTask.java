package com.quaterio.dorvinor.activity;

import java.util.TimerTask;

/**
 * One tick of the jump button's countdown, on the timer's thread: counts down and tells the
 * screen's handler the seconds left.
 */
public class WelcomeCountdownTask extends TimerTask {
	private final WelcomeActivity activity;

	public WelcomeCountdownTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (WelcomeActivity.countdown > 0) {
			WelcomeActivity.countdown--;
		}
		activity.uiHandler.sendEmptyMessage(WelcomeActivity.countdown);
	}
}
