/*
 * Each listener is bound to one HomeItem when its row is built, so a click acts on that item
 * alone.
 */
package com.quaterio.chianc.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dorvinor.dishanv3.router.Nav;
import com.quaterio.chianc.model.ShouyeModel.HomeItem;

/**
 * A tapped home picture opens its link through the app's router.
 */
public class ItemClickListener implements View.OnClickListener {
	private final ShouyeFragment.HomeAdapter adapter;
	private final HomeItem item;

	public ItemClickListener(ShouyeFragment.HomeAdapter adapter, HomeItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// A null or empty link makes the tap do nothing.
		if (!TextUtils.isEmpty(item.link)) {
			Nav.route(item.link);
		}
	}
}
