/*
 * Inflates the city question layout in the base_dialog style and exposes its title, content and
 * two button views as public fields, so callers set the texts and click handlers directly;
 * setMessage fills the content text.
 */
package com.quaterio.chianc.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * A question with a title and two buttons, confirm and cancel. The callers set the buttons'
 * listeners.
 */
public class CityConfirmDialog extends Dialog {

	public TextView titleText;
	public TextView contentText;
	public Button confirmButton;
	public Button cancelButton;

	public CityConfirmDialog(Activity activity) {
		super(activity, R.style.base_dialog);
		setContentView(R.layout.dialog_q_city_confirm);
		if (getWindow() != null) {
			// A transparent window background means only the layout's own drawing shows, not the
			// window's default background.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Views are looked up only after setContentView has inflated the layout.
		titleText = (TextView) findViewById(R.id.tv_city_confirm_title);
		contentText = (TextView) findViewById(R.id.tv_city_confirm_content);
		confirmButton = (Button) findViewById(R.id.btn_city_confirm_ok);
		cancelButton = (Button) findViewById(R.id.btn_city_confirm_cancel);
	}

	public void setMessage(String message) {
		contentText.setText(message);
	}
}
