package com.quaterio.dorvinor.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quaterio.chianc.base.BaseAct;
import com.quaterio.chianc.base.BaseApplication;
import com.quaterio.chianc.base.BaseHomeFg;
import com.quaterio.chianc.base.HttpClient;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.common.ApiRequests;
import com.quaterio.chianc.common.CityCache;
import com.quaterio.chianc.common.PreferenceHelper;
import com.quaterio.chianc.common.ToastUtil;
import com.quaterio.chianc.common.UserSession;
import com.quaterio.chianc.constant.ConfigKeys;
import com.quaterio.chianc.fragment.ChangeFragment03;
import com.quaterio.chianc.fragment.DingdanFragment;
import com.quaterio.chianc.fragment.MybuluoFragment;
import com.quaterio.chianc.fragment.ShouyeFragment;
import com.quaterio.chianc.model.BannerModel;
import com.quaterio.chianc.model.CityInfo;
import com.quaterio.chianc.model.ConfigModel;
import com.quaterio.chianc.model.GuanzhubuluoModel;
import com.quaterio.chianc.model.HistoryModel;
import com.quaterio.chianc.model.ResaleTerm;
import com.quaterio.chianc.utils.DeviceUtil;
import com.quaterio.chianc.utils.LogUtil;
import com.quaterio.chianc.utils.NotificationUtil;
import com.quaterio.chianc.utils.PrefsUtil;
import com.quaterio.chianc.utils.StringUtils;
import com.quaterio.chianc.utils.log.Logger;
import com.quaterio.chianc.version.VersionChecker;
import com.quaterio.chianc.version.VersionUpdateDialogFg;
import com.quaterio.chianc.view.NestRadioGroup;
import com.quaterio.chianc.view.TextImageButton;
import com.quaterio.chianc.view.dialog.AppealDialog;
import com.quaterio.chianc.view.dialog.LoadingDialog;
import com.quaterio.chianc.view.dialog.MessageDialog;
import com.quaterio.chianc.view.dialog.RevokeDialog;
import com.quaterio.chianc.view.dialog.ShareChoiceDialog;
import com.quaterio.dorvinor.activity.search.ResaleFg;
import com.quaterio.dorvinor.activity.search.SearchCell;
import com.quaterio.dorvinor.activity.search.SearchFg;
import com.quaterio.dorvinor.activity.search.SearchSuggestAdapter;
import com.quaterio.dorvinor.activity.setting.AlarmActivity;
import com.quaterio.dorvinor.activity.web.HomeWebActivity;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseAct implements BDLocationListener,
		DingdanFragment.Callback, VersionUpdateDialogFg.UpdateDialogListener, AppealDialog.AppealListener,
		RevokeDialog.RevokeListener, SearchCell.SelectCallback {

	private BaseHomeFg homeFragment;
	private BaseHomeFg resaleFragment;
	private BaseHomeFg searchFragment;
	private BaseHomeFg orderFragment;
	private BaseHomeFg myBuluoFragment;

	// index top bar
	LinearLayout searchTermLayout;
	AutoCompleteTextView searchEdit;
	ImageView searchClearButton;
	private TextView searchCancelView;

	ViewPager viewPager;
	private HomePagerAdapter pagerAdapter;
	BaseHomeFg[] fragments2;
	NestRadioGroup tabGroup;
	private RelativeLayout orderTabLayout;
	RadioButton orderTabButton;

	private ImageView redDotView;

	TextImageButton topBarRight;
	TextImageButton topBarLeft;
	private TextImageButton topBarCenter;

	private HistoryModel historyModel;
	/**
	 * 定位相关
	 */
	private LocationClient locationClient;
	public static BDLocation currentLocation = new BDLocation();// 定位用户当前位置信息
	LoadingDialog loadingDialog;
	Object lock = new Object();

	public int pendingTab = 0;
	public int currentTab = 0;
	private boolean cityChecked = false;
	private SearchSuggestAdapter searchAdapter;
    List<GuanzhubuluoModel.Tribe_list> tribeList = new ArrayList<>();
	List<ResaleTerm> termList = new ArrayList<>();
	private ArrayList<HashMap<String, String>> searchResults = new ArrayList<>();

	int homeMsgWhat = 1021;
	int cityMsgWhat = 1021;
	/**
	 * 数据处理
	 **/
	Handler homeHandler = new HomeHandler(this);

	Handler cityHandler = new CityHandler(this);

	ViewPager.OnPageChangeListener pageChangeListener = new MainPageChangeListener(this);

	NestRadioGroup.TabOnCheckListener tabCheckListener = new TabCheckListener(this);
	private long lastBackTime = 0;

	private static final int SCREEN_LIGHTS_VALUE = 200;

	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void postTask(Context context, String method) {
		Task2 task = new Task2(method, context);
		new Thread(task).start();
	}

	public static void launchFromPay(Context context, boolean isPaySuccess) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.putExtra("EXTRA_FROM_PAY", true);
		intent.putExtra("pay_status", isPaySuccess);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void launchFromLayout(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.putExtra("EXTRA_FROM_LAYOUT", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void launchToWallet(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.putExtra("EXTRA_TO_WALLET", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	// -------------Share----------------------

	private static void openBanner(Context context, BannerModel banner) {
		if ("1".equals(banner.getType())) {
			HomeWebActivity.launch(context, banner.getSharetitle(), banner.getUrl());
		} else if ("2".equals(banner.getType())) {
			ShareChoiceDialog shareDialog = new ShareChoiceDialog(context);
			shareDialog.wechatView.setVisibility(View.GONE);
			shareDialog.qqView.setVisibility(View.GONE);
			shareDialog.qzoneView.setVisibility(View.GONE);
			shareDialog.weiboView.setVisibility(View.GONE);

			shareDialog.momentsView.setOnClickListener(new MomentsShareListener(shareDialog, context, banner));

			shareDialog.favoriteView.setOnClickListener(new FavoriteShareListener(shareDialog, context, banner));
			shareDialog.show();
		}
	}

	static void shareBanner(Context context, String platformName, BannerModel banner) {

		ShareSDK.initSDK(context);
		Platform.ShareParams sp = new Platform.ShareParams();
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo_share);
		sp.setImageData(icon);
		sp.setTitle(banner.getSharetitle());
		sp.setText(banner.getDetail());
		sp.setUrl(banner.getUrl());
		sp.setShareType(4);

		Platform sina = ShareSDK.getPlatform(platformName);
		sina.setPlatformActionListener(new ShareResultListener());
		sina.share(sp);
	}

	private void checkCityChange(final BDLocation location) {
		LogUtil.log("city_logic", "城市未验证，进行验证城市是变化");

		if (UserSession.getCity() != null) {
			final String currentCitycode = location.getCityCode();
			if (UserSession.getCity().getCitycode().equals(currentCitycode)) {

				LogUtil.log("city_logic", "城市没有发生变化，不进行任何提示");

				BaseApplication.tokenRefreshing = true;
				BaseApplication.notificationShown = true;

				if (cityChecked && (currentTab == 1 || currentTab == 2)) {
					refreshCurrentTab();
				} else {
					cityChecked = true;
				}

			} else {
				LogUtil.log("城市发生变化，请求城市列表对比");
				requestCityList(location);
			}

		} else {
			LogUtil.log("city_logic", "没有缓存城市信息，请求城市列表对比");
			requestCityList(location);
		}

	}

	private void requestCityList(final BDLocation location) {
		HttpClient.execute(ApiRequests.getCityList(), new CityListCallback(this, location));
	}

	// =============================Search/Re-Sale
	// terms============================

	private void buildSearchResults(String filter, int type) {

		searchResults.clear();

		if(type == 1){
			for (ResaleTerm zu : termList) {
				HashMap<String, String> obj = new HashMap<>();
				obj.put("termId", zu.getTermid());
				obj.put("termName", zu.getTermname());
				obj.put("remark", zu.getRemark());
				obj.put("name", SearchSuggestAdapter.highlight(zu.getTermname(), filter));
				obj.put("address", SearchSuggestAdapter.highlight(zu.getRemark(), filter));
				obj.put("tab_type",String.valueOf(type));
				searchResults.add(obj);
			}
		}else {

			for (GuanzhubuluoModel.Tribe_list tribe_list : tribeList) {
				HashMap<String, String> obj = new HashMap<>();
				obj.put("termName", tribe_list.getTermname());
				obj.put("remark", tribe_list.getRemark());
				obj.put("name", SearchSuggestAdapter.highlight(tribe_list.getTermname(), filter));
				obj.put("address", SearchSuggestAdapter.highlight(tribe_list.getRemark(), filter));
				obj.put("termId", tribe_list.getTermid());
				obj.put("tribeId", tribe_list.getTribeid());
				obj.put("orderdate", tribe_list.getOrderdate());
				obj.put("weekdate", tribe_list.getWeekdate());
				obj.put("ispresale", tribe_list.getIspresale());
				obj.put("tab_type",String.valueOf(type));
				searchResults.add(obj);
			}

		}

	}

	final void showSearchPanel() {
		searchTermLayout.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(200L);
		searchTermLayout.startAnimation(animation);
		animation.setAnimationListener(new ShowSearchAnimListener(this));

	}

	final void hideSearchPanel() {

		DeviceUtil.hideKeyboard(this);
		if (searchEdit != null) {
			searchEdit.setText("");
		}
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(200L);
		searchTermLayout.startAnimation(animation);
		animation.setAnimationListener(new HideSearchAnimListener(this));

	}

	final void showFeatureTip() {
		LogUtil.log("首页——执行版本更新动作");
		final MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.setTitle("地膳已开通提醒功能");
		messageDialog.setContent("● 开通温馨提醒\n● 把握点餐时机\n● 抢到满意美食");
		messageDialog.setButtons("", new FeatureTipConfirmListener(this, messageDialog), null, null);
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.show();

		PrefsUtil.putInt(BaseApplication.getAppContext(), "last_version_code",
				VersionChecker.getVersionCode(BaseApplication.getAppContext()));
	}
    // ====================================================================

    @Override
    protected void handleIntent(Intent intent) {
        homeFragment = new ShouyeFragment();
        resaleFragment = new ResaleFg();
        searchFragment = new SearchFg();
        orderFragment = new DingdanFragment<>();
        myBuluoFragment = new MybuluoFragment();

    }

	/**
	 * 定位服务初始化
	 */
	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度
		option.setCoorType("");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);// 返回当前地址信息
		option.setNeedDeviceDirect(true);// 返回设备旋转角度
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
	}

	/**
	 * 启动定位
	 */
	private void startLocation() {
		locationClient.start();
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {

		historyModel = (HistoryModel) savedInstanceState.getSerializable("history_model");
		homeFragment = (ShouyeFragment) getSupportFragmentManager().getFragment(savedInstanceState,ShouyeFragment.class.getName());
		resaleFragment = (ResaleFg) getSupportFragmentManager().getFragment(savedInstanceState, ResaleFg.class.getName());
		searchFragment = (SearchFg) getSupportFragmentManager().getFragment(savedInstanceState, SearchFg.class.getName());
		orderFragment = (DingdanFragment) getSupportFragmentManager().getFragment(savedInstanceState,DingdanFragment.class.getName());
		myBuluoFragment = (MybuluoFragment) getSupportFragmentManager().getFragment(savedInstanceState, MybuluoFragment.class.getName());
		fragments2 = new BaseHomeFg[] { homeFragment,resaleFragment, searchFragment, orderFragment, myBuluoFragment };

	}

	@Override
	protected void saveState(Bundle outState) {

		outState.putSerializable("history_model", historyModel);
		if (homeFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, ShouyeFragment.class.getName(), homeFragment);
		}
		if (resaleFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, ResaleFg.class.getName(), resaleFragment);
		}
		if (searchFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, SearchFg.class.getName(), searchFragment);
		}
		if (orderFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, DingdanFragment.class.getName(), orderFragment);
		}
		if (myBuluoFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, MybuluoFragment.class.getName(), myBuluoFragment);
		}

	}

	public void setScreenBrightness(int value) {
		ContentResolver resolver = getContentResolver();
		try {
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onGroupSelected(CityInfo city) {
		final CityInfo lastCity = UserSession.getCity();
		HttpClient.execute(ApiRequests.changeDistrict(UserSession.getUserId(), city.getDisid()), new NoopCallback());
		UserSession.setCity(city);
		BaseApplication.notificationShown = true;
		final LoadingDialog loadingDialog = new LoadingDialog(this,"");
		loadingDialog.show();
		HttpClient.execute(ApiRequests.getHomeData(), new HomeDataCallback(this, lastCity, loadingDialog));

	}

	public void searchGroup(String keyword) {
		Logger.record(Logger.LogType.LIMJ, "searchGroup");
		if (!"2".equals(UserSession.getMeal().getStatus())) {
			LogUtil.log("" + UserSession.getMeal().getMealname() + " 未开放购买，不支持搜索.");
		} else if (currentTab == 1) {
			HttpClient.execute(ApiRequests.searchResaleTerms(UserSession.getMeal().getMealtype(), keyword),
					new ResaleSearchCallback(this, keyword));
		} else {
			HttpClient.execute(ApiRequests.searchGroups(keyword, UserSession.getMeal().getMealtype()),
					new GroupSearchCallback(this, keyword));
		}
	}

	public void updateSearchSuggestions(String keyword, int type) {
		buildSearchResults(keyword, type);
		LogUtil.log("" + searchResults.size());
		if (searchAdapter == null) {
			searchAdapter = new SearchSuggestAdapter(this, searchResults);
			searchEdit.setAdapter(searchAdapter);
		} else {
			searchAdapter.setData(searchResults);
		}
	}

	/**
	 * 实现实位回调监听
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		locationClient.stop();

		Intent intent = getIntent();
		if (intent.getIntExtra("pageIndex", 0) > 0) {
			LogUtil.log("城市切换完毕，记录切换前的下标值为： " + intent.getIntExtra("pageIndex", 0));
			if (intent.getIntExtra("pageIndex", 0) == 2) {
				MainActivity.this.cityChecked = true;
			}
			viewPager.setCurrentItem(intent.getIntExtra("pageIndex", 0), false);
			intent.removeExtra("pageIndex");
			return;
		} else {
			currentLocation = location;

			if (currentLocation.getLocType() == BDLocation.TypeGpsLocation) {

				LogUtil.log("city_logic", "");

			} else if (currentLocation.getLocType() == BDLocation.TypeNetWorkLocation) {

				LogUtil.log("city_logic", "网络定位成功");

			} else if (currentLocation.getLocType() == BDLocation.TypeOffLineLocation) {

				LogUtil.log("city_logic", "离线定位成功，离线定位结果也是有效的");

			} else if (currentLocation.getLocType() == BDLocation.TypeServerError) {

				LogUtil.log("city_logic", "");

			} else if (currentLocation.getLocType() == BDLocation.TypeNetWorkException) {

				LogUtil.log("city_logic", "网络不同导致定位失败，请检查网络是否通畅");

			} else if (currentLocation.getLocType() == BDLocation.TypeCriteriaException) {

				LogUtil.log("city_logic", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");

			}

			BaseApplication.latitude = currentLocation.getLatitude();
			BaseApplication.longitude = currentLocation.getLongitude();

			if ((!BaseApplication.mapInitialized) && (currentLocation.getLocType() == BDLocation.TypeServerError
					|| currentLocation.getLocType() == BDLocation.TypeNetWorkException
					|| currentLocation.getLocType() == BDLocation.TypeCriteriaException)) {


				LogUtil.log("city_logic", location.getLongitude() + ""+location.getLatitude());

				final MessageDialog messageDialog = new MessageDialog(this);
				messageDialog.setTitle("定位服务已关闭");
				messageDialog.setMessage("");
				messageDialog.setButtons("", new LocationTipConfirmListener(this, messageDialog), null, null);
				messageDialog.setCanceledOnTouchOutside(false);
				messageDialog.show();

				BaseApplication.mapInitialized = true;
			} else {

				int notificationCode = PrefsUtil.getInt(BaseApplication.getAppContext(), "ignore_notification_code",-1);
				if (!BaseApplication.locationUpdated && !NotificationUtil.isEnabled()
						&&notificationCode != DeviceUtil.getNotificationCode(this)) {
					final MessageDialog messageDialog = new MessageDialog(this);
					messageDialog.setTitle("通知服务已关闭");
					messageDialog.setMessage("为了更好的体验地膳服务，请在“设置-通知”中将“地膳DI”的通知权限开放");
					messageDialog.setButtons("", new NotificationTipCancelListener(this, messageDialog),
							"", new NotificationTipSettingListener(this, messageDialog));
					messageDialog.setCanceledOnTouchOutside(false);
					messageDialog.show();

					BaseApplication.locationUpdated = true;
				}

				if (location != null && !StringUtils.isEmpty(location.getCityCode()) && !BaseApplication.tokenRefreshing
						&& !BaseApplication.notificationShown) {
					MainActivity.this.cityChecked = true;
					checkCityChange(location);
				} else {
					LogUtil.log("city_logic", "");
					if (MainActivity.this.cityChecked && (currentTab == 1 || currentTab == 2)) {
						refreshCurrentTab();
					} else {
						MainActivity.this.cityChecked = true;
					}
				}

				return;
			}

			return;
		}

	}

	public int readScreenBrightness() {
		int value = 0;
		ContentResolver cr = getContentResolver();
		try {
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);

		} catch (Settings.SettingNotFoundException e) {
		}
		return value;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (pendingTab == 1 || pendingTab == 2) {
			refreshCurrentTab();
		} else if (pendingTab == 3&&((DingdanFragment)fragments2[3]).getCheckedTab() == R.id.tab_dai) {
			BaseApplication.activeTaskCount = readScreenBrightness();
			setScreenBrightness(SCREEN_LIGHTS_VALUE);
		}

		topBarLeft.setTextSize(18);
		if (BaseApplication.updateChecked) {
			redDotView.setVisibility(View.VISIBLE);
		} else {
			redDotView.setVisibility(View.GONE);
		}

	}

	public void updateAlarmBadge(final String status) {
		if (UserSession.getUser() != null) {
			if ("1".equals(status)) {
				BaseApplication.updateChecked = true;
				redDotView.setVisibility(View.VISIBLE);
			} else {
				BaseApplication.updateChecked = false;
				redDotView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		PreferenceHelper.get(this).remove("location_statis_time");
	}

	@Override
	protected void onStop() {

		super.onStop();
		int tmp = readScreenBrightness();
		System.out.println("------------------界面被遮蔽, ActivityScreenBright:"+ BaseApplication.activeTaskCount + ", tmp:" + tmp);
		if (tmp == SCREEN_LIGHTS_VALUE && BaseApplication.activeTaskCount!=0) {
			setScreenBrightness(BaseApplication.activeTaskCount);
		}
	}

	public void refreshOrderTab() {
			((DingdanFragment) fragments2[3]).refreshDaiquTab();
	}

	public void refreshCurrentTab() {
		if (!"2".equals(UserSession.getMeal().getStatus())) {
			if (currentTab == 1) {
				((ResaleFg) fragments2[1]).showEmptyState();
			} else {
				((SearchFg) fragments2[2]).showEmptyState();
			}

		} else {
				queryNearGroup(currentLocation);
		}
	}

	public void restartActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		finish();

		intent.putExtra("pageIndex", currentTab);
		startActivity(intent);
	}

	public void queryNearGroup(BDLocation location) {
		if (currentTab == 1) {
			Logger.record(Logger.LogType.LIMJ,"resale queryNearGroup");
			((ResaleFg) fragments2[1]).resetPage();
			HttpClient.execute(ApiRequests.getNearBills("", currentLocation.getLongitude() + "",currentLocation.getLatitude() + "", 1,
					UserSession.getMeal().getMealtype()), new NearBillsCallback(this));

		}else{
			Logger.record(Logger.LogType.LIMJ,"mishi queryNearGroup");
			((SearchFg) fragments2[2]).resetPage();
			HttpClient.execute(ApiRequests.getNearGroups( location.getLongitude() + "", location.getLatitude() + "", "30000", "1",
					UserSession.getMeal().getMealtype()), new NearGroupsCallback(this));
		}
	}

	public void handleBackPress() {
		if (System.currentTimeMillis() - lastBackTime > 2000L) {
			ToastUtil.show("再按一次退出程序");
			lastBackTime = System.currentTimeMillis();
		} else {
			finish();
		}

	}

	void applyPendingTab() {
		if (UserSession.getUser() == null) {
			viewPager.setCurrentItem(currentTab, false);
		} else {
			currentTab = pendingTab;
			for (BaseHomeFg fragment : fragments2) {
				fragment.loadData();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
		case 10000: {
			applyPendingTab();
			break;
			}
        }
		if (requestCode == 119 && resultCode == 120 && data != null) {
			restartActivity();
			return;
		}

	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		if (intent != null) {
			if (intent.getBooleanExtra("EXTRA_FROM_LAYOUT", false)) {
				ToastUtil.show("");
				viewPager.setCurrentItem(0, false);
				fragments2[2].loadData();
			}
			if (intent.getBooleanExtra("EXTRA_FROM_PAY", false)) {
				viewPager.setCurrentItem(3, false);
				((DingdanFragment) fragments2[3]).selectTab(0);

				boolean isPaySuccess = intent.getBooleanExtra("pay_status", false);
				LogUtil.log("支付成功，成功标识：" + isPaySuccess);
				if(isPaySuccess){
					postTask(this,"PAYORDER");
				}
			}
			if (intent.getBooleanExtra("EXTRA_FROM_RESALE", false)) {
				viewPager.setCurrentItem(3, false);
				refreshOrderTab();
				((DingdanFragment) fragments2[3]).selectTab(1);
			}
			if (intent.getBooleanExtra("EXTRA_FROM_PAY_TO_FORGET_PSW", false)) {
				viewPager.setCurrentItem(3, false);
				((DingdanFragment) fragments2[3]).selectTab(1);
				MobclickAgent.onEvent(this, "34");
				FlowActivity.launch(this, "", ChangeFragment03.class.getName());
			}
			if (intent.getBooleanExtra("EXTRA_FROM_ALARM", false)) {
				viewPager.setCurrentItem(2, false);
			}
			if (intent.getBooleanExtra("EXTRA_TO_WALLET", false)) {
				viewPager.setCurrentItem(4, false);
                Intent intent_1 = new Intent(this, WalletActivity.class);
                MobclickAgent.onEvent(this,"51");
                startActivity(intent_1);
            }
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.log(""+hasFocus);
		if (hasFocus) {
			((ShouyeFragment) fragments2[0]).loadIfNeeded();
			if (!BaseApplication.dataLoaded) {
				BaseApplication.dataLoaded = true;
				postTask(this, "INDEXPAGE");
			}

		}
	}

	private class HomePagerAdapter extends FragmentStatePagerAdapter {

		private final List<BaseHomeFg> fragmentList = new ArrayList<>();
		private HomePagerAdapter(FragmentManager manager) {
			super(manager);
		}

		public void setFragments(BaseHomeFg[] fragments2) {

			fragmentList.clear();

			for (BaseHomeFg fragment : fragments2) {
				fragmentList.add(fragment);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}
	}

	@Override
	public void exit() {
		this.finish();
	}

	@Override
	public void onRevoke(String orderId, int revokeNo) {
		HttpClient.execute(ApiRequests.revokeOrder(orderId, revokeNo), new RevokeCallback(this, orderId));

	}

	@Override
	public void onAppealSubmit(String orderId, String basis, String remark) {
		HttpClient.execute(ApiRequests.appealOrder(orderId, basis, remark), new AppealCallback(this, orderId));
	}

	@Override
	public void provideItems(List<String> items) {
		items.clear();
		if (UserSession.getConfig() == null) {
			return;
		}
		for (ConfigModel.Setting setting : UserSession.getConfig().getSettings()) {
			if (setting.getKeyname().equalsIgnoreCase(ConfigKeys.APPEAL_TYPE.toString())) {
				items.add(setting.getKeyvalue());
			}
		}
	}

	@Override
	protected void initData() {
		Message message = Message.obtain();
		message.what = homeMsgWhat;
		homeHandler.sendMessageDelayed(message, 2000L);

		if(UserSession.getConfig() == null){
			message = Message.obtain();
			message.what = cityMsgWhat;
			cityHandler.sendMessageDelayed(message, 1500L);
		}

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_main_layout);
	}

	@Override
	protected void bindListeners() {

        isLogEnabled();

		setupWindow();
		initLocation();
		startLocation();

        AlarmActivity.rescheduleAll();

	}

    protected void isLogEnabled() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        fragments2 = new BaseHomeFg[]{homeFragment,resaleFragment, searchFragment, orderFragment, myBuluoFragment};
        List<BaseHomeFg> bus = new ArrayList<>();
        	pagerAdapter.setFragments(fragments2);
        topBarLeft = (TextImageButton) findViewById(R.id.top_bar_left);
        topBarCenter = (TextImageButton) findViewById(R.id.top_bar_center);
        topBarRight = (TextImageButton) findViewById(R.id.top_bar_right);
        tabGroup = (NestRadioGroup) findViewById(R.id.rg_tab);
        orderTabLayout = (RelativeLayout) findViewById(R.id.ry_order_tab);
        orderTabButton = (RadioButton) findViewById(R.id.tab_dingdan);
        redDotView = (ImageView) findViewById(R.id.iv_circle_red);
        viewPager.setCurrentItem(0, false);

        topBarLeft.setImage(R.drawable.title_icon_location);
        topBarLeft.setVisibility(View.GONE);

        topBarCenter.setVisibility(View.VISIBLE);
        if (UserSession.getCity() != null) {
            topBarCenter.setTitle(UserSession.getCity().getCityname(), R.drawable.title_icon_location, R.drawable.title_icon_more,
                    View.GONE, View.GONE);
        } else {
            topBarCenter.setTitle(CityCache.getCity().getCityname(), R.drawable.title_icon_location,
                    R.drawable.title_icon_more, View.GONE, View.GONE);
        }

        topBarRight.setVisibility(View.VISIBLE);
        searchTermLayout = (LinearLayout) findViewById(R.id.ly_search_term);
        searchEdit = (AutoCompleteTextView) findViewById(R.id.et_search_bar);
        searchEdit.setThreshold(1);
        searchClearButton = (ImageView) findViewById(R.id.iv_search_clean);

        searchCancelView = (TextView) findViewById(R.id.tv_search_cancel);
        loadingDialog = new LoadingDialog(this);
    }

    protected void setupWindow() {
		viewPager.setOnPageChangeListener(pageChangeListener);
		tabGroup.setOnCheckedChangeListener(tabCheckListener);
		topBarLeft.setOnClickListener(new LocationClickListener(this));

		topBarCenter.setOnClickListener(new CityClickListener(this));

		topBarRight.setOnClickListener(new SearchClickListener(this));

		orderTabLayout.setOnClickListener(new OrderTabClickListener(this));

		searchEdit.addTextChangedListener(searchTextWatcher);
        //---------------------------------------
        searchEdit.setOnClickListener(new SearchEditClickListener(this));

		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

		searchEdit.setOnKeyListener(new SearchKeyListener(this));

        searchEdit.setOnItemClickListener(new SearchItemClickListener(this));

		searchTermLayout.setOnClickListener(new SearchPanelClickListener(this));

		searchClearButton.setOnClickListener(new SearchClearClickListener(this));

		searchCancelView.setOnClickListener(new SearchCancelClickListener(this));

}

	@Override
	public void call() {
        viewPager.setCurrentItem(2, false);
	}

	@Override
	public void onSelect(String billId) {
		final String orderid = billId;
			loadingDialog.show();
			HttpClient.execute(ApiRequests.getOrderDetail(orderid), new OrderDetailCallback(this));
		}
}
