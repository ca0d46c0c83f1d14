/*
 * Static helpers that build dialogs for many screens; none of them shows the dialog, so the caller
 * must call show.
 */
package com.quaterio.chianc.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorvinor.dishanv3.activity.LoginActivity;

/**
 * Makes the dialogs that many screens share.
 */
public class DialogFactory {

	public static LoadingDialog createLoadingDialog(Activity activity) {
		return new LoadingDialog(activity);
	}

	/** Tells that the login has expired; its confirm button opens the login screen. */
	public static Dialog createLoginExpiredDialog(final Activity activity) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		// setup resets the views to the plain layout; the message line is then made visible below
		// it.
		dialog.setup();
		dialog.titleView.setText("登录已过期");
		dialog.messageView.setVisibility(View.VISIBLE);
		dialog.messageView.setText("您的登录已过期，请重新登录");
		dialog.leftButton.setText("取消");
		dialog.rightButton.setText("重新登录");
		dialog.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the login screen opens; the current activity is
				// not finished and stays under it.
				dialog.dismiss();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		});
		return dialog;
	}
}
