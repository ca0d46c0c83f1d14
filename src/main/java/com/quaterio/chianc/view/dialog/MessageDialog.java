/*
 * Inflates the message layout in the base_dialog style and exposes the title, image, text and
 * confirm button as public fields, for callers to fill and wire. No listener is set on the confirm
 * button here. The private close button always dismisses the dialog and then calls the listener
 * given to setOnCloseListener.
 */
package com.quaterio.chianc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * A message with a title, a picture and one button. The close button in the corner dismisses it
 * and then calls the close listener, if one is set.
 */
public class MessageDialog extends Dialog {

	public TextView titleView;
	public ImageView imageView;
	public TextView messageView;
	public Button confirmButton;
	private ImageView closeButton;
	/**
	 * Read when the close button is tapped, so it may be set at any time before that; if it is
	 * null, close only dismisses the dialog.
	 */
	private View.OnClickListener closeListener;

	public MessageDialog(Context context) {
		super(context, R.style.base_dialog);
		setContentView(R.layout.dialog_q_message);
		if (getWindow() != null) {
			// The window background is made transparent so only the layout's own drawing shows.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		titleView = (TextView) findViewById(R.id.tv_message_title);
		imageView = (ImageView) findViewById(R.id.iv_message_image);
		messageView = (TextView) findViewById(R.id.tv_message_content);
		confirmButton = (Button) findViewById(R.id.btn_message_confirm);
		closeButton = (ImageView) findViewById(R.id.iv_message_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing comes first, so the listener runs with the dialog already closed; it
				// receives the close button as its view.
				dismiss();
				if (closeListener != null) {
					closeListener.onClick(v);
				}
			}
		});
	}

	public void setOnCloseListener(View.OnClickListener listener) {
		closeListener = listener;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
