package com.quaterio.dorvinor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.dietinternet.R;

/**
 * A tap on a dish of ResaleOrderActivity's list chooses it for resale or leaves it out. Chosen,
 * its price field opens with the price paid for it; left out, the field closes at "0.00". The
 * hidden flag ("1" chosen) is what the submit reads.
 */
class DetailClickListener implements View.OnClickListener {
	private final ResaleOrderActivity.ResaleAdapter adapter;

	DetailClickListener(ResaleOrderActivity.ResaleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View row) {
		ImageView selectIcon = (ImageView) row.findViewById(R.id.item_iv_resale_select);
		TextView selectedText = (TextView) row.findViewById(R.id.item_resale_isselect);
		EditText priceInput = (EditText) row.findViewById(R.id.item_et_saleprice);
		boolean select = !"1".equals(selectedText.getText().toString());
		selectedText.setText(select ? "1" : "0");
		selectIcon.setImageResource(select ? R.drawable.mishiqueren_01 : R.drawable.mishiqueren_02);
		priceInput.setEnabled(select);
		priceInput.setText(select ? String.valueOf(priceInput.getTag()) : "0.00");
		if (select) {
			priceInput.requestFocus();
		}
	}
}
