package com.quaterio.dorvinor.activity;

import android.view.View;

import com.dorvinor.dishanv3.router.Router;

/**
 * The guide's last button: leaves the guide for the main screen, as the start screen does when its
 * countdown ends. The start screen stored first_time before it opened the guide, so the next start
 * goes to the banner instead.
 */
public class EnterAppClickListener implements View.OnClickListener {

	private LeadActivity mActivity;

	public EnterAppClickListener(LeadActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(View v) {
		Router.route2main();
		mActivity.finish();
	}
}
