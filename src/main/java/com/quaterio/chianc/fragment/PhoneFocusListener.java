package com.quaterio.chianc.fragment;

import android.view.View;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.utils.DeviceUtil;

/**
 * The phone input of RegistFragment: when it loses focus with a number that is not a mobile
 * number, the user is told at once.
 */
class PhoneFocusListener implements View.OnFocusChangeListener {
	private final RegistFragment fragment;

	PhoneFocusListener(RegistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String phone = fragment.phoneInput.getText().toString().trim();
		if (!hasFocus && fragment.isAdded() && phone.length() > 0 && !DeviceUtil.isMobileNumber(phone)) {
			ToastUtil.show("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
		}
	}
}
