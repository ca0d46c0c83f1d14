package com.quaterio.chianc.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * The share sheet at the bottom of the screen: a title, the platform row (WeChat friends,
 * Moments, QQ, QZone) and two rows of options (first to sixth). Each caller hides what it does
 * not offer and sets what a choice does; cancel cancels the dialog. The callers use two names for
 * some views: titleView and titleText, qqLayout and optionLayoutC, qzoneLayout and optionLayoutD,
 * wechatLayout and wechatButton, wechatCircleLayout and momentsButton. optionLayoutF and
 * optionLayoutG are the two rows of options. The user the share is for can be kept with it.
 */
public class ShareChoiceDialog extends Dialog {

	public TextView titleView;
	public TextView titleText;
	public View wechatLayout;
	public View wechatCircleLayout;
	public View qqLayout;
	public View qzoneLayout;
	public View wechatButton;
	public View momentsButton;
	public View optionLayoutC;
	public View optionLayoutD;
	public View optionLayoutF;
	public View optionLayoutG;
	public TextView firstOption;
	public TextView secondOption;
	public TextView thirdOption;
	public TextView fourthOption;
	public TextView fifthOption;
	public TextView sixthOption;

	private Object user;

	public ShareChoiceDialog(Context context) {
		super(context, R.style.base_dialog);
		setContentView(R.layout.dialog_share_choice);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setCanceledOnTouchOutside(true);
		titleView = (TextView) findViewById(R.id.tv_share_title);
		titleText = titleView;
		wechatLayout = findViewById(R.id.ly_share_wechat);
		wechatButton = wechatLayout;
		wechatCircleLayout = findViewById(R.id.ly_share_moments);
		momentsButton = wechatCircleLayout;
		qqLayout = findViewById(R.id.ly_share_qq);
		optionLayoutC = qqLayout;
		qzoneLayout = findViewById(R.id.ly_share_qzone);
		optionLayoutD = qzoneLayout;
		optionLayoutF = findViewById(R.id.ly_share_options_top);
		optionLayoutG = findViewById(R.id.ly_share_options_bottom);
		firstOption = (TextView) findViewById(R.id.tv_share_first);
		secondOption = (TextView) findViewById(R.id.tv_share_second);
		thirdOption = (TextView) findViewById(R.id.tv_share_third);
		fourthOption = (TextView) findViewById(R.id.tv_share_fourth);
		fifthOption = (TextView) findViewById(R.id.tv_share_fifth);
		sixthOption = (TextView) findViewById(R.id.tv_share_sixth);
		findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public Object getUser() {
		return user;
	}

	public void setUser(Object user) {
		this.user = user;
	}
}
