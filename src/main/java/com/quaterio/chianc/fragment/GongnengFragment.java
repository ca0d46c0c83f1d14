/*
 * Shows a screen with a back button and sets a two-step coloured title each time the fragment
 * becomes visible.
 */
package com.quaterio.chianc.fragment;

import android.view.View;

import com.quaterio.chianc.base.BaseFragment;
import com.dorvinor.dietinternet.R;

public class GongnengFragment extends BaseFragment {

	@Override
	protected View createContentView() {
		return inflateView(R.layout.fragment_gongneng);
	}

	@Override
	protected void initView() {
		// Called directly because onHiddenChanged does not fire on first display, so the title is
		// set here once.
		onHiddenChanged(false);
		getTitleBar().setBackVisible(true);
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			getTitleBar().setTitle("<font color='#f84846'>1.验证手机号</font> <font font color='#a7a7a7'>> 2.修改帐号</font>");
		}
	}

}
