package com.quaterio.dorvinor.activity.integral;

import android.content.DialogInterface;
import android.view.View;

/**
 * Nothing shared: the grade card shown for the share goes away.
 */
class ShareCancelListener implements DialogInterface.OnCancelListener {
	private final IntegralActivity activity;

	ShareCancelListener(IntegralActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.gradeShowLayout != null) {
			activity.gradeShowLayout.setVisibility(View.GONE);
		}
	}
}
