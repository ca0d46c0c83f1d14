package com.quaterio.chianc.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quaterio.chianc.model.OrderResponse;
import com.dorvinor.dietinternet.R;

/**
 * The sheet that gives an order away: to a friend picked from the contacts (contactButton, also
 * named confirmButton) or by WeChat (wechatButton); cancel closes it. The screen sets what each
 * choice does and the order the sheet is about, which it shows.
 */
public class PickupDialog extends Dialog {

	public View contactButton;
	public View confirmButton;
	public View wechatButton;
	public View cancelButton;
	private TextView orderText;
	private OrderResponse.Order order;

	public PickupDialog(Activity activity) {
		super(activity, R.style.base_dialog);
		setContentView(R.layout.dialog_pickup);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setCanceledOnTouchOutside(true);
		orderText = (TextView) findViewById(R.id.tv_pickup_order);
		contactButton = findViewById(R.id.btn_pickup_contact);
		confirmButton = contactButton;
		wechatButton = findViewById(R.id.btn_pickup_wechat);
		cancelButton = findViewById(R.id.btn_pickup_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public OrderResponse.Order getOrder() {
		return order;
	}

	public void setOrder(OrderResponse.Order order) {
		this.order = order;
		orderText.setText(order == null ? "" : "订单 " + order.getOrderid() + "（" + order.getOrderdate() + " "
				+ order.getTermname() + "）");
	}
}
