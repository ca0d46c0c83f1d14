/*
 * Points mall screen. A ViewPager holds a coupon fragment and an in-kind fragment, and it stays in
 * sync with a NestRadioGroup through listener objects that are built with this activity. onCreate
 * binds the top bar first, then runs initViews, initTopBar, initListeners, initFragments and
 * resetTab in that order; each step needs the views, buttons or adapter set up by the steps before
 * it. The exchanged flag is set by updateIntegral or by a successful result from a child screen.
 * When it is set, finish returns result 3, which IntegralActivity uses to reload its data.
 */
package com.quaterio.dorvinor.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.adapter.BaseFgVpAdapter;
import com.quaterio.chianc.fragment.IntegralCouponFragment;
import com.quaterio.chianc.fragment.IntegralInKindFragment;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.view.NestRadioGroup;
import com.quaterio.chianc.view.TextImageButton;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 **/
public class IntegralMallActivity extends FragmentActivity implements View.OnClickListener {

	public TextImageButton backButton;
	public TextImageButton recordButton;
	public TextImageButton titleButton;

	private TextView integralValueText;

	private NestRadioGroup giftRadioGroup;
	RadioButton diRadio;
	RadioButton inKindRadio;
	View diView;
	View inKindView;

	ViewPager mallPager;
	private List<Fragment> fragments;
	private IntegralCouponFragment couponFragment;
	private IntegralInKindFragment inKindFragment;

	/**
	 * Saves the new balance in UserSession as well as showing it, so the screens that later read
	 * UserSession.getIntegral see the new value. It also marks that an exchange took place.
	 */
	public void updateIntegral(String integral) {
		UserSession.setIntegral(integral);
		integralValueText.setText(integral);
		exchanged = true;
	}

	protected void initViews() {
		integralValueText = (TextView) findViewById(R.id.tv_integral_value);
		giftRadioGroup = (NestRadioGroup) findViewById(R.id.rg_gift);
		diRadio = (RadioButton) findViewById(R.id.rb_di);
		inKindRadio = (RadioButton) findViewById(R.id.rb_in_kind);
		diView = findViewById(R.id.v_di);
		inKindView = findViewById(R.id.v_in_kind);
		mallPager = (ViewPager) findViewById(R.id.vp_mall);
	}

	protected void initTopBar() {
		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		titleButton.setOnClickListener(this);
		titleButton.setText(getResources().getString(R.string.integral_mall));
		recordButton.setText(getResources().getString(R.string.exchange_record));
	}

	protected void initListeners() {
		giftRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
		mallPager.addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Static, so every instance shares it. resetTab sets it to 0 on each create.
	 */
	static int currentTab = 0;

	protected void resetTab() {
		currentTab = 0;
		// Checking the first radio button and moving to page 0 keeps the tab and the pager in
		// step, because the coupon fragment is added to the list first.
		diRadio.setChecked(true);
		mallPager.setCurrentItem(currentTab);
		integralValueText.setText(UserSession.getIntegral());
	}

	private void initFragments() {
		fragments = new ArrayList<>();
		couponFragment = new IntegralCouponFragment();
		inKindFragment = new IntegralInKindFragment();
		// The order in which fragments are added fixes the page indices: coupons are 0 and in-kind
		// is 1.
		fragments.add(couponFragment);
		fragments.add(inKindFragment);
		mallPager.setAdapter(new BaseFgVpAdapter(getSupportFragmentManager(), fragments));
	}

	public void goBack() {
		finish();
	}

	public void openExchangeRecord() {
		Intent intent = new Intent();
		intent.setClass(this, ExchangeRecordActivity.class);
		startActivity(intent);
	}

	private boolean exchanged = false;

	@Override
	public void finish() {
		if (exchanged) {
			setResult(3);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 23 matches what ExchangeCallsActivity.finish sets after a successful exchange.
		// The balance is read again from UserSession rather than from the returned intent.
		if (requestCode == 22 && resultCode == 23) {
			LogUtil.d("积分上传 App 原生返回 兑换成功标识");
			exchanged = true;
			integralValueText.setText(UserSession.getIntegral());
		} else if (requestCode == 38 && resultCode == 39) {
			LogUtil.d("积分商城　网页　返回　兑换成功标识");
			exchanged = true;
			integralValueText.setText(UserSession.getIntegral());
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

	private NestRadioGroup.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);

	@Override
	public void onBackPressed() {
		// The balance flag is checked here as well, so the result code is also set on the
		// back-press path.
		super.onBackPressed();
		if (exchanged) {
			setResult(3);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_bar_left:
				goBack();
				break;
			case R.id.top_bar_right:
				openExchangeRecord();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_mall);
		// The IDs of the top bar buttons match the onClick cases. The title button is also routed
		// to onClick but falls into the default case.
		backButton = (TextImageButton) findViewById(R.id.top_bar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setImage(R.drawable.icon_back);
		recordButton = (TextImageButton) findViewById(R.id.top_bar_right);
		titleButton = (TextImageButton) findViewById(R.id.top_bar_center);
		initViews();
		initTopBar();
		initListeners();
		initFragments();
		resetTab();
	}
}
