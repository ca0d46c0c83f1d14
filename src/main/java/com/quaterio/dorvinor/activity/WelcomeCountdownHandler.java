package com.quaterio.dorvinor.activity;

import android.os.Handler;
import android.os.Message;

import com.dorvinor.dietinternet.R;

/**
 * Shows the seconds left on the jump button; at 0 the button reads just "jump" and the timer
 * stops.
 */
public class WelcomeCountdownHandler extends Handler {
	private final WelcomeActivity activity;

	public WelcomeCountdownHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String jump = activity.getResources().getString(R.string.jump);
		if (msg.what > 0) {
			activity.jumpButton.setText(jump + " " + msg.what);
		} else {
			activity.jumpButton.setText(jump);
			if (activity.countdownTimer != null) {
				activity.countdownTimer.cancel();
			}
		}
	}
}
