package com.quaterio.chianc.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * Asks the user to confirm an exchange of points: the goods, the points it costs, and who gets it
 * where. The caller sets what the confirm button does; cancel closes the dialog.
 */
public class ExchangeDialog extends Dialog {

	public Button confirmButton;
	private Button cancelButton;
	private TextView nameText;
	private TextView sumText;
	private TextView receiverText;
	private TextView phoneText;
	private TextView addressText;

	public ExchangeDialog(Activity activity) {
		super(activity, R.style.base_dialog);
		setContentView(R.layout.dialog_exchange);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		nameText = (TextView) findViewById(R.id.tv_exchange_name);
		sumText = (TextView) findViewById(R.id.tv_exchange_sum);
		receiverText = (TextView) findViewById(R.id.tv_exchange_receiver);
		phoneText = (TextView) findViewById(R.id.tv_exchange_phone);
		addressText = (TextView) findViewById(R.id.tv_exchange_address);
		confirmButton = (Button) findViewById(R.id.btn_exchange_confirm);
		cancelButton = (Button) findViewById(R.id.btn_exchange_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Shows the goods, its points, and the receiver, phone and address; a line whose value is
	 * empty is hidden (goods delivered in the app need no address).
	 */
	public void setInfo(String name, String sum, String receiver, String phone, String address) {
		setLine(nameText, "兑换商品：", name);
		setLine(sumText, "所需积分：", sum);
		setLine(receiverText, "收货人：", receiver);
		setLine(phoneText, "联系电话：", phone);
		setLine(addressText, "收货地址：", address);
	}

	private static void setLine(TextView view, String label, String value) {
		if (value == null || value.length() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(label + value);
			view.setVisibility(View.VISIBLE);
		}
	}
}
