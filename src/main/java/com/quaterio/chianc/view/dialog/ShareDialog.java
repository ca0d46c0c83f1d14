package com.quaterio.chianc.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quaterio.chianc.model.coupon.Coupon;
import com.dorvinor.dietinternet.R;

/**
 * The share sheet at the bottom of the screen: WeChat friends (wechatButton, also named
 * shareButton), Moments, QZone, Weibo, SMS, a friend from the contacts, and cancel (cancelButton,
 * also named closeButton), which closes it. The screen sets what each choice does; the coupon
 * screen keeps the coupon being shared with it.
 */
public class ShareDialog extends Dialog {

	public View wechatButton;
	public View shareButton;
	public View momentsButton;
	public View qzoneButton;
	public View weiboButton;
	public View smsButton;
	public View contactButton;
	public View cancelButton;
	public View closeButton;
	private Coupon coupon;

	public ShareDialog(Activity activity) {
		super(activity, R.style.base_dialog);
		setContentView(R.layout.dialog_share);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setCanceledOnTouchOutside(true);
		wechatButton = findViewById(R.id.btn_share_wechat);
		shareButton = wechatButton;
		momentsButton = findViewById(R.id.btn_share_moments);
		qzoneButton = findViewById(R.id.btn_share_qzone);
		weiboButton = findViewById(R.id.btn_share_weibo);
		smsButton = findViewById(R.id.btn_share_sms);
		contactButton = findViewById(R.id.btn_share_contact);
		cancelButton = findViewById(R.id.btn_share_cancel);
		closeButton = cancelButton;
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
}
