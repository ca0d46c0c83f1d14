/*
 * Keeps the mall's two tab radios in step with the pager: each selected page is stored in the
 * static currentTab and its radio is checked.
 */
package com.quaterio.dorvinor.activity.integral;

import android.support.v4.view.ViewPager;

/**
 * A swipe to the other page of the points mall checks its tab.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final IntegralMallActivity activity;

	PageChangeListener(IntegralMallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		IntegralMallActivity.currentTab = position;
		// Any position but 0 checks the in-kind radio, matching the two tabs CheckedChangeListener
		// knows.
		if (position == 0) {
			activity.diRadio.setChecked(true);
		} else {
			activity.inKindRadio.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
