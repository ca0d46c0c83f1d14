package com.quaterio.dorvinor.activity.evaluation;

import android.content.Intent;
import android.view.View;

/**
 * The add-picture button of a food's row: remembers the row (its tag) and lets the user choose a
 * picture from the gallery (request 25, which onActivityResult adds to that row).
 */
class EvaluationPhotoClickListener implements View.OnClickListener {
	private static final int REQUEST_GALLERY = 25;

	private final EvaluationActivity activity;

	EvaluationPhotoClickListener(EvaluationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.currentItemIndex = (Integer) v.getTag();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}
}
