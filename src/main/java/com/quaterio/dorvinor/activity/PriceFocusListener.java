package com.quaterio.dorvinor.activity;

import android.view.View;
import android.widget.EditText;

import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.chianc.utils.DeviceUtil;

/**
 * Leaving a price field of ResaleOrderActivity's list: a price that is not a price (a positive
 * amount, two decimals at most) is put back to the price paid for the dish (the field's tag).
 */
class PriceFocusListener implements View.OnFocusChangeListener {
	private final ResaleOrderActivity.ResaleAdapter adapter;

	PriceFocusListener(ResaleOrderActivity.ResaleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText priceInput = (EditText) v;
		if (!hasFocus && priceInput.isEnabled() && !DeviceUtil.isValidPrice(priceInput.getText().toString())) {
			priceInput.setText(String.valueOf(priceInput.getTag()));
			ToastUtil.show("价格格式有误，请重新出价");
		}
	}
}
