package com.quaterio.chianc.fragment;

import android.view.View;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.view.XEdittext;

/**
 * The phone input of ChangeFragment03: when it loses focus with a number that is not a phone
 * number, the user is told at once.
 */
class Change03FocusListener implements View.OnFocusChangeListener {
	private final ChangeFragment03 fragment;
	private final XEdittext editText;

	Change03FocusListener(ChangeFragment03 fragment, XEdittext editText) {
		this.fragment = fragment;
		this.editText = editText;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String phone = editText.getText().toString().trim();
		if (!hasFocus && fragment.isAdded() && phone.length() > 0 && !DeviceUtil.isValidPhone(phone)) {
			ToastUtil.show("请输入正确的手机号");
		}
	}
}
