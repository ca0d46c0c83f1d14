package com.quaterio.dorvinor.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A type picked in YijiantijiaoActivity's type dialog: the feedback is sent with that type (its
 * place in the list, from 1), the type button shows it and the dialog closes.
 */
class FeedbackTypeClickListener implements AdapterView.OnItemClickListener {
	private final YijiantijiaoActivity activity;

	FeedbackTypeClickListener(YijiantijiaoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.feedbackType = String.valueOf(position + 1);
		activity.typeButton.setText(activity.feedbackTypes.get(position));
		activity.feedbackTypeDialog.dismiss();
	}
}
