package com.quaterio.chianc.view.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * A type picked from AppealDialog's list becomes the appeal's type: the type button shows it and
 * the list closes.
 */
class AppealItemClickListener implements AdapterView.OnItemClickListener {
	private final AppealDialog dialog;

	AppealItemClickListener(AppealDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.spinnerButton.setText(dialog.items.get(position));
		dialog.listDialog.dismiss();
	}
}
