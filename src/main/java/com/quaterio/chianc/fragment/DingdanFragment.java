/*
 * Hosts two order tabs, a waiting-pickup list and an all-orders list, as fragments added to
 * ll_container through the fragment manager and switched with hide and show. onResume picks the
 * logged-in or logged-out layout; when a user is logged in, ensureFragments either adds both
 * children or refreshes the checked one. onSaveInstanceState saves the selected tab and both child
 * fragments, and onViewStateRestored restores them in place of the fresh instances made in
 * initViews. The remaining public methods pass refresh requests and data on to the children.
 */
package com.quaterio.chianc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.quaterio.chianc.base.BaseApplication;
import com.quaterio.chianc.base.BaseHomeFg;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.view.NestRadioGroup;
import com.dorvinor.dietinternet.R;

public class DingdanFragment<DingdanDelegate> extends BaseHomeFg {
	DaiquDingdanFragment daiquFragment;
	QuanbuDingdanFragment quanbuFragment;
	View daiLine, allLine;
	private NestRadioGroup radioGroup;
	private RelativeLayout allTab;
	RadioButton allTabButton;
	private ImageView redDot;
	private LinearLayout notLoginLayout, loginLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dingdan, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	protected void initViews(View v) {
		// New instances are made on each view creation; after a restart, onViewStateRestored,
		// which runs after onViewCreated, swaps in the saved ones.
		daiquFragment = new DaiquDingdanFragment();
		quanbuFragment = new QuanbuDingdanFragment();
		// 未登录和已登录的布局切换
		notLoginLayout = (LinearLayout) v.findViewById(R.id.ll_not_login);
		loginLayout = (LinearLayout) v.findViewById(R.id.ll_login);

		radioGroup = (NestRadioGroup) v.findViewById(R.id.rg_dingdan);
		allTab = (RelativeLayout) v.findViewById(R.id.ry_tab_all);
		allTabButton = (RadioButton) v.findViewById(R.id.tab_all);
		redDot = (ImageView) v.findViewById(R.id.iv_circle_red);
		daiLine = v.findViewById(R.id.line_dai);
		allLine = v.findViewById(R.id.line_all);
		radioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(NestRadioGroup group, int resId) {
				// The selected tab's fragment reloads silently, but only if it is attached; it
				// then becomes the visible fragment and gets its underline.
				if (resId == R.id.tab_dai) {
					if (daiquFragment.getActivity() != null) {
						daiquFragment.loadOrders(true);
					}
					getFragmentManager().beginTransaction().hide(quanbuFragment)
							.show(daiquFragment).commit();

					daiLine.setVisibility(View.VISIBLE);
					allLine.setVisibility(View.GONE);

				} else {
					if (quanbuFragment.getActivity() != null) {
						quanbuFragment.loadOrders(true);
					}
					getFragmentManager().beginTransaction().hide(daiquFragment)
							.show(quanbuFragment).commit();

					daiLine.setVisibility(View.GONE);
					allLine.setVisibility(View.VISIBLE);
				}
			}
		});

		// Tapping anywhere in the tab area selects the all tab, which fires the listener above.
		allTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				radioGroup.check(R.id.tab_all);
			}
		});
	}

	/**
	 * Index 0 selects the waiting tab and 1 the all tab. Nothing happens for other values, when
	 * the group is null or hidden, or when that tab is already checked.
	 */
	public void selectTab(int index) {
		if (radioGroup != null && radioGroup.getVisibility() == View.VISIBLE) {
			if (index == 0) {
				RadioButton radioButton = (RadioButton) radioGroup
						.findViewById(R.id.tab_dai);
				if (radioButton != null && !radioButton.isChecked()) {
					radioGroup.check(R.id.tab_dai);
					if (daiquFragment != null) {
						daiquFragment.loadOrders(true);
					}
				}
			} else if (index == 1) {
				RadioButton radioButton = (RadioButton) radioGroup
						.findViewById(R.id.tab_all);
				if (radioButton != null && !radioButton.isChecked()) {
					radioGroup.check(R.id.tab_all);
					if (quanbuFragment != null) {
						quanbuFragment.loadOrders(true);
					}
				}
			}
		}
	}

	/**
	 * Implemented by the host; the waiting tab's scan button calls it.
	 */
	public static abstract interface Callback {
		public abstract void call();
	}

	/**
	 * Passes the data to the all-orders tab, if that fragment exists.
	 */
	public void logLifecycle(String data) {
		if (quanbuFragment != null) {
			quanbuFragment.markAppealed(data);
		}
	}

	public void updateOrderStatus(String orderId, int status)
	{
		if (quanbuFragment != null)
			quanbuFragment.updateOrderStatus(orderId, status);
	}

	public int getCheckedTab() {
		return radioGroup.getCheckedRadioButtonId();
	}

	@Override
	public void refresh() {

	}

	@Override
	public void reset() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Children are added or refreshed only for a signed-in user; otherwise the logged-out
		// layout is shown alone.
		if (UserSession.getUser() == null) {
			notLoginLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
		} else {
			notLoginLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			ensureFragments();
		}
	}

	public void refreshDaiquTab() {
		daiquFragment.refreshIfLoggedIn();
	}

	public void refreshQuanbuTab() {
		if (quanbuFragment != null)
			quanbuFragment.closeRevokeDialog();
	}

	/**
	 * Refreshes only the checked tab's fragment, and only while a user is logged in and the
	 * logged-in layout is showing; the red dot follows BaseApplication.updateChecked.
	 */
	public void refreshCurrentTab() {
		if (UserSession.getUser() != null) {
			if (loginLayout.getVisibility() == View.VISIBLE
					&& radioGroup != null) {
				if (radioGroup.getCheckedRadioButtonId() == R.id.tab_dai) {
					daiquFragment.refreshIfLoggedIn();
				} else {
					quanbuFragment.refreshIfLoggedIn();
				}
				if (BaseApplication.updateChecked) {
					redDot.setVisibility(View.VISIBLE);
				} else {
					redDot.setVisibility(View.GONE);
				}
			}
		}
			
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Keys match those written in onSaveInstanceState; when nothing was stored, getFragment
		// returns null and the instances from initViews stay.
		if (savedInstanceState != null) {
			QuanbuDingdanFragment savedQuanbu = (QuanbuDingdanFragment) getFragmentManager()
					.getFragment(savedInstanceState,
							QuanbuDingdanFragment.class.getName());
			if (savedQuanbu != null)
				quanbuFragment = savedQuanbu;
			DaiquDingdanFragment savedDaiqu = (DaiquDingdanFragment) getFragmentManager()
					.getFragment(savedInstanceState,
							DaiquDingdanFragment.class.getName());
			if (savedDaiqu != null)
				daiquFragment = savedDaiqu;
			int checked = savedInstanceState.getInt("checked");
			// Both children are added again under their tags if either tag is missing from the
			// manager.
			if (getFragmentManager().findFragmentByTag("quanbu") == null
					|| getFragmentManager().findFragmentByTag("daiqu") == null) {
				LogUtil.debug("Fragment 添加碎片：" + quanbuFragment + "、"
						+ daiquFragment);
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				LogUtil.debug("Fragment transaction：" + transaction);
				transaction.add(R.id.ll_container, quanbuFragment, "quanbu");
				transaction.add(R.id.ll_container, daiquFragment, "daiqu");
				transaction.commit();
			}
			// A missing "checked" entry reads as 0, which falls through to the all tab.
			if (checked == R.id.tab_dai) {
				LogUtil.debug("Fragment保存恢复 待取 选中");
				radioGroup.check(R.id.tab_dai);
				getFragmentManager().beginTransaction().show(daiquFragment)
						.hide(quanbuFragment).commit();
			} else {
				LogUtil.debug("Fragment保存恢复 全部 选中");
				radioGroup.check(R.id.tab_all);
				getFragmentManager().beginTransaction().show(quanbuFragment)
						.hide(daiquFragment).commit();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment needs a fragment that is currently in the manager, hence the isAdded checks.
		if (quanbuFragment.isAdded())
			getFragmentManager().putFragment(outState,
					QuanbuDingdanFragment.class.getName(), quanbuFragment);
		if (daiquFragment.isAdded())
			getFragmentManager().putFragment(outState,
					DaiquDingdanFragment.class.getName(), daiquFragment);
		outState.putInt("checked", radioGroup.getCheckedRadioButtonId());
	}

	private void ensureFragments() {
		if (getFragmentManager().findFragmentByTag("quanbu") == null
				|| getFragmentManager().findFragmentByTag("daiqu") == null) {
			// The all tab is added hidden so that the waiting tab shows first.
			getFragmentManager().beginTransaction()
					.add(R.id.ll_container, quanbuFragment, "quanbu")
					.hide(quanbuFragment)
					.add(R.id.ll_container, daiquFragment, "daiqu").commit();
			// The commit runs later, so the refresh waits 200 ms for the waiting fragment to be
			// attached and have a view; refreshIfLoggedIn then builds its views.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					daiquFragment.refreshIfLoggedIn();
				}
			}, 200);

		} else {
			if (radioGroup.getCheckedRadioButtonId() == R.id.tab_dai) {
				daiquFragment.refreshIfLoggedIn();
			} else {
				quanbuFragment.refreshIfLoggedIn();
			}
			if(BaseApplication.updateChecked) {
				redDot.setVisibility(View.VISIBLE);
			} else {
				redDot.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Writes the system brightness setting; any failure, such as a missing settings permission, is
	 * only printed.
	 */
	public void setScreenBrightness(int value) {
		try {
			Settings.System.putInt(getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the system brightness, or 0 when the setting is not found.
	 */
	public int getScreenBrightness() {
		int defVal = 0;
		try {
			return Settings.System.getInt(getActivity().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException snfe) {

		}
		return defVal;
	}

}
