package com.quaterio.chianc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * A dialog with a title, a text, an optional second text or input, and two buttons. The callers
 * use several names for the same views: titleView and titleText, contentView and contentText,
 * messageView and messageText, leftButton, cancelButton and negativeButton, rightButton,
 * confirmButton and positiveButton. The close button in the corner dismisses the dialog unless
 * a caller sets its own listener.
 */
public class ConfirmDialog extends Dialog {

	public TextView titleView;
	public TextView titleText;
	public TextView subtitleView;
	public TextView contentView;
	public TextView contentText;
	public TextView messageView;
	public TextView messageText;
	public EditText input;
	public ImageView closeButton;
	public Button leftButton;
	public Button cancelButton;
	public Button negativeButton;
	public Button rightButton;
	public Button confirmButton;
	public Button positiveButton;

	public ConfirmDialog(Context context) {
		super(context, R.style.base_dialog);
		setContentView(R.layout.dialog_q_confirm);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		titleView = (TextView) findViewById(R.id.tv_confirm_title);
		titleText = titleView;
		subtitleView = (TextView) findViewById(R.id.tv_confirm_subtitle);
		contentView = (TextView) findViewById(R.id.tv_confirm_content);
		contentText = contentView;
		messageView = (TextView) findViewById(R.id.tv_confirm_message);
		messageText = messageView;
		input = (EditText) findViewById(R.id.et_confirm_input);
		closeButton = (ImageView) findViewById(R.id.iv_confirm_close);
		leftButton = (Button) findViewById(R.id.btn_confirm_left);
		cancelButton = leftButton;
		negativeButton = leftButton;
		rightButton = (Button) findViewById(R.id.btn_confirm_right);
		confirmButton = rightButton;
		positiveButton = rightButton;
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setup();
	}

	/** The plain layout: title and text shown; subtitle, second text and input hidden. */
	public void setup() {
		titleView.setVisibility(View.VISIBLE);
		subtitleView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		input.setVisibility(View.GONE);
	}

	public void init() {
		setup();
	}

	public void setupLayout() {
		setup();
	}

	/** The text centred on its own, without the second text. */
	public void initContentStyle() {
		contentView.setGravity(Gravity.CENTER);
		contentView.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}
}
