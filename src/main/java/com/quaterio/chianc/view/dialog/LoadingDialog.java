package com.quaterio.chianc.view.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 * The other version's loading dialog: the main version's, with the text or the cancel flag given
 * when it is made.
 */
public class LoadingDialog extends com.dorvinor.dishanv3.view.dialog.LoadingDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	/** An empty text keeps the default loading text. */
	public LoadingDialog(Context context, String text) {
		super(context);
		if (!TextUtils.isEmpty(text)) {
			setLoadingText(text);
		}
	}

	public LoadingDialog(Context context, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
	}
}
