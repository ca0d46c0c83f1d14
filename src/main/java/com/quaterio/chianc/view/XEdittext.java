package com.quaterio.chianc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input box of the account and registration forms.
 */
public class XEdittext extends EditText {

	public XEdittext(Context context) {
		super(context);
	}

	public XEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
