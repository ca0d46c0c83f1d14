/*
 * Shows a screen with three buttons: one opens the device's app market on this app's listing, one
 * starts LeadActivity, and one pushes a new GongnengFragment through the host's addFragment. The
 * fragment is the click listener for all three buttons, and each time it becomes visible it writes
 * a two-step HTML title to the host activity, the first step in red and the second in gray.
 */
package com.quaterio.chianc.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.quaterio.chianc.base.BaseFragment;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.quaterio.dorvinor.activity.LeadActivity;
import com.dorvinor.dietinternet.R;

public class GuanyudishanFragment extends BaseFragment {
	private Button pingButton, yinButton, gongButton;

	@Override
	protected View createContentView() {
		return inflateView(R.layout.fragment_guanyudishan);
	}

	public void rateApp(Context context) {
		try {
			// Uses the market: scheme with the running package name. When no installed app handles
			// that scheme, startActivity throws, and the catch shows a toast instead of crashing.
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show("没有找到市场应用");
		}
	}

	@Override
	protected void initViews() {
		pingButton = (Button) findView(R.id.activity_guanyu_ping);
		yinButton = (Button) findView(R.id.activity_guanyu_yin);
		gongButton = (Button) findView(R.id.activity_guanyu_gong);

		pingButton.setOnClickListener(this);
		yinButton.setOnClickListener(this);
		gongButton.setOnClickListener(this);
		// onHiddenChanged only fires on later show or hide changes, so it is called by hand here
		// to set the title on first display.
		onHiddenChanged(false);

		getBaseActivity().setBackVisible(true);
	}

	@Override
	protected void loadData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.activity_guanyu_ping:
			rateApp(getActivity());
			break;
		case R.id.activity_guanyu_yin:
			intent = new Intent(getBaseActivity(), LeadActivity.class);
			getBaseActivity().startActivity(intent);
			break;
		case R.id.activity_guanyu_gong:
			GongnengFragment gongnengFragment = new GongnengFragment();
			getBaseActivity().addFragment(gongnengFragment);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			String str = "<font color='#f84846'>1.验证手机号</font> <font font color='#a7a7a7'>> 2.修改帐号</font>";
			getBaseActivity().setTitleHtml(str);
		}
	}
}
