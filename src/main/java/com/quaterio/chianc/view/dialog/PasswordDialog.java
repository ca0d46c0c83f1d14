package com.quaterio.chianc.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * Asks for the password before a payment: a title, the password field and the buttons confirm,
 * cancel, close and forgot password. The callers set the buttons' listeners; the close button
 * carries the dialog as its tag, so its listener can close it.
 */
public class PasswordDialog extends Dialog {

	public TextView titleText;
	public EditText passwordInput;
	public Button confirmButton;
	public Button cancelButton;
	public ImageView closeButton;
	public TextView forgotButton;

	public PasswordDialog(Activity activity) {
		super(activity, R.style.base_dialog);
		setContentView(R.layout.dialog_q_password);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		titleText = (TextView) findViewById(R.id.tv_password_title);
		passwordInput = (EditText) findViewById(R.id.et_password);
		confirmButton = (Button) findViewById(R.id.btn_password_ok);
		cancelButton = (Button) findViewById(R.id.btn_password_cancel);
		closeButton = (ImageView) findViewById(R.id.iv_password_close);
		forgotButton = (TextView) findViewById(R.id.tv_password_forgot);
		closeButton.setTag(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	/** The hint of the password field. */
	public void setHintText(String hint) {
		passwordInput.setHint(hint);
	}

	public void setMessage(String message) {
		passwordInput.setHint(message);
	}

	/** The password typed, without surrounding blanks. */
	public String getPassword() {
		return passwordInput.getText().toString().trim();
	}
}
