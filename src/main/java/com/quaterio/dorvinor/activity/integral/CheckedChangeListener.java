package com.quaterio.dorvinor.activity.integral;

import android.view.View;

import com.quaterio.chianc.view.NestRadioGroup;
import com.dorvinor.dietinternet.R;

/**
 * The tabs of the points mall: coupons (first page) or goods in kind; the page and the line under
 * the tab follow.
 */
class CheckedChangeListener implements NestRadioGroup.OnCheckedChangeListener {
	private final IntegralMallActivity activity;

	CheckedChangeListener(IntegralMallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		int tab;
		if (checkedId == R.id.rb_di) {
			tab = 0;
		} else if (checkedId == R.id.rb_in_kind) {
			tab = 1;
		} else {
			return;
		}
		IntegralMallActivity.currentTab = tab;
		activity.diView.setVisibility(tab == 0 ? View.VISIBLE : View.INVISIBLE);
		activity.inKindView.setVisibility(tab == 1 ? View.VISIBLE : View.INVISIBLE);
		if (activity.mallPager.getCurrentItem() != tab) {
			activity.mallPager.setCurrentItem(tab);
		}
	}
}
