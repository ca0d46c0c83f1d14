/*
 * Hosts the four bottom tabs (home, orders, plus, user) in one activity and shows one tab fragment
 * at a time inside main_view_pager. Tab fragments are created the first time they are shown and
 * are then hidden and shown rather than replaced, so each one keeps its state. The result of an
 * order payment arrives as a local broadcast to a MainRouteReceiver built with this activity;
 * onReceiver only records the route flag, and onResume later switches to the tab it names. Static
 * launch helpers and the DingdanFragment and AppealDialog callbacks let other screens return here,
 * set the orders badge and send complaints. The back key first pops the fragment helper's back
 * stack, and otherwise needs a second press within two seconds to close the screen.
 */
package com.dorvinor.dishanv3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.broadcastReceiver.MainRouteReceiver;
import com.dorvinor.dishanv3.broadcastReceiver.OnReceiverSuccess;
import com.dorvinor.dishanv3.fragment.HomeFragment;
import com.dorvinor.dishanv3.fragment.OrderFragment;
import com.dorvinor.dishanv3.fragment.PlusFragment;
import com.dorvinor.dishanv3.fragment.UserFragment;
import com.dorvinor.dishanv3.helpers.FragmentHelper;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;

import com.quaterio.chianc.fragment.DingdanFragment;
import com.quaterio.chianc.view.dialog.AppealDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/home")
public class MainActivity extends BaseActivity implements OnReceiverSuccess, AppealDialog.AppealListener,
        DingdanFragment.Callback {

    /**
     * Back to the main screen, closing the screens above it; the other versions' account screen
     * calls it after logging out.
     */
    public static void launchFromLayout(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity in the
        // task and reuses that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens the main screen; the other versions' launch screen calls it when it is done.
     */
    public static void launch(Activity activity) {
        // No flags, so a new instance goes on top of the caller, unlike launchFromLayout.
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /**
     * Back to the main screen after the other versions' confirm screens; a paid order shows the
     * orders tab, as the app's own payment route does.
     */
    public static void launchFromPay(Activity activity, boolean isPaySuccess) {
        if (isPaySuccess) {
            // The broadcast is sent before the launch so that a MainActivity that is already
            // registered records the flag and applies it in onResume when it comes back to the
            // front. If no receiver is registered, the broadcast is dropped and the screen opens
            // on the home tab.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.dorvinor.dishanv3.order.success")
                    .putExtra(Nav.MainRouteFlag.ROUTE_FLAG_KEY, Nav.MainRouteFlag.ORDER_UN_TAKE));
        }
        launchFromLayout(activity);
    }

    /**
     * The last location fix (BaseApplication's), as the other versions' search screens read it;
     * the coordinates are empty until a fix has come.
     */
    public static final CurrentLocation currentLocation = new CurrentLocation();

    /**
     * Each getter reads the fix at call time, so values are never cached here; a missing fix or a
     * null coordinate gives "".
     */
    public static class CurrentLocation {
        public String getLongitude() {
            BaseApplication.DiLocation fix = BaseApplication.getDiLocation();
            return fix == null || fix.getLongitude() == null ? "" : fix.getLongitude();
        }

        public String getLatitude() {
            BaseApplication.DiLocation fix = BaseApplication.getDiLocation();
            return fix == null || fix.getLatitude() == null ? "" : fix.getLatitude();
        }
    }

    private CommonTabLayout mNavContainer;
    /**
     * Time of the back press that showed the exit toast; onKeyDown compares the next press against
     * it.
     */
    private long mTimeFlag;
    private FragmentManager fmanager;
    private FragmentTransaction ftransaction;
    /**
     * Indexed by the tab constants below; an entry stays null until its tab is first shown, except
     * home, which initView fills.
     */
    private Fragment[] mFragments = new Fragment[4];

    // 用于订单支付成功后的路由
    private MainRouteReceiver mPayOrderSuccessReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Holds the raw route_flag until onResume handles it; after the orders branch it is
     * overwritten with ORDER_TAB.
     */
    private int mRouteIndex;
    /**
     * Set only by onReceiver and cleared only after onResume has routed without throwing.
     */
    private boolean mCanOperateFlag;
    private FragmentHelper mMainFragmentHelper;

    // 底部导航各页的下标
    private static final int HOME_TAB = 0;
    private static final int ORDER_TAB = 1;
    private static final int PLUS_TAB = 2;
    private static final int USER_TAB = 3;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All five permissions are requested together, but verifyStoragePermissions checks only the
     * write permission before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //  请求访问SD卡读写权限
        verifyStoragePermissions(this);

        //  JPush注册
        BaseApplication.registerJPush();

        BaseApplication.setmCurrTerm(this, null);

        //  获取定位信息
        BaseApplication.initLocation();
        // Registered here and unregistered in onDestroy, so broadcasts are caught for the whole
        // life of the activity, even while it is paused behind another screen; this is why the
        // routing waits for onResume.
        initPayOrderSuccessReceiver();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            //  收到路由广播后为true，处理完后置为false
            if (mCanOperateFlag) {
                FragmentTransaction transaction =
                        getFragmentHelper().getFragmentManager().beginTransaction();
                //  显示首页
                if (mRouteIndex == 0) {
                    showFragment(transaction, HOME_TAB);
                } else if(mRouteIndex == 3){
                    showFragment(transaction, USER_TAB);
                }else if(mRouteIndex == 2){
                    showFragment(transaction, PLUS_TAB);
                } else {
                    // Any other route_flag value means the orders tab. The last digit picks the
                    // page inside OrderFragment, and the orders tab is selected.
                    // For example, 13 gives page 3 on tab 1.
                    int orderIndex = mRouteIndex % 10;
                    // showFragment creates OrderFragment in mFragments[1] if it does not exist
                    // yet, so the cast and changeShowIndex call after it find a fragment.
                    showFragment(transaction, ORDER_TAB);
                    ((OrderFragment) mFragments[1]).changeShowIndex(orderIndex);
                    mRouteIndex = ORDER_TAB;
                }
                // After the orders branch, mRouteIndex holds the orders tab index rather than the
                // raw flag.
                mNavContainer.setCurrentTab(mRouteIndex);
                // Cleared so that later resumes without a new broadcast do not switch tabs again.
                mCanOperateFlag = false;
            }

        } catch (Exception e) {
            // Any exception while routing falls back to Router.route2main; if it is thrown before
            // the flag is cleared, the flag stays set for the next resume.
            Router.route2main();
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 获得主页的FragmentHelper
     */
    public FragmentHelper getFragmentHelper() {
        // Created on first use and then kept, so every caller shares one helper and its fragment
        // manager.
        if (mMainFragmentHelper == null) mMainFragmentHelper = new FragmentHelper(this);
        return mMainFragmentHelper;
    }

    /**
     * 一级Fragment的根View container
     */
    public int getLayutRoot() {
        return R.id.activity_main;
    }

    @Override
    protected void initView() {

        setContentView(R.layout.activity_main);
        initTab();
        // Home is added directly here instead of through showFragment, so mFragments[HOME_TAB] is
        // already set and later home selections only show it.
        mFragments[HOME_TAB] = new HomeFragment();
        getFragmentHelper()
                .getFragmentManager()
                .beginTransaction()
                .add(R.id.main_view_pager, mFragments[HOME_TAB])
                .commit();
    }

    /**
     * 请求访问SD卡读写权限
     */
    public void verifyStoragePermissions(Activity activity) {
        try {
            // 检查是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // If write permission is already granted, nothing is requested, even when camera or
            // location permission is missing.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * 订单支付完成的路由
     */
    private void initPayOrderSuccessReceiver() {
        // This action string must match the one launchFromPay broadcasts, or the receiver never
        // fires.
        IntentFilter intentFilter = new IntentFilter("com.dorvinor.dishanv3.order.success");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mPayOrderSuccessReceiver = new MainRouteReceiver(this);
        mLocalBroadcastManager.registerReceiver(mPayOrderSuccessReceiver, intentFilter);
    }

    /**
     * 路由回调，记录要跳转的页面，在onResume中处理
     */
    public void onReceiver(Intent intent) {
        // Without a route_flag extra the default 1 is used; onResume then takes the orders branch,
        // 1 % 10 = 1, and shows page 1 on the orders tab.
        mRouteIndex = intent.getIntExtra("route_flag", ORDER_TAB);
        mCanOperateFlag = true;
    }

    private void initTab() {
        // The three arrays are aligned by index with HOME_TAB through USER_TAB, so their order
        // must match the constants.
        String[] tabText = {
                getResString(R.string.home_name),
                getResString(R.string.order_name),
                getResString(R.string.plus_name),
                getResString(R.string.center_name)
        };
        int[] selectIconResIds = {
                R.drawable.icon_main_selected_new,
                R.drawable.icon_order_selected_new,
                R.drawable.icon_plus_selected_new,
                R.drawable.icon_user_selected_new
        };
        int[] unSelectIconResIds = {
                R.drawable.icon_main_noselected_new,
                R.drawable.icon_order_noselected_new,
                R.drawable.icon_plus_noselected_new,
                R.drawable.icon_user_noselected_new
        };

        mNavContainer = (CommonTabLayout) findViewById(R.id.main_nav);
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        for (int i = 0; i < tabText.length; i++)
            list.add(new TabEntity(tabText[i], selectIconResIds[i], unSelectIconResIds[i]));
        mNavContainer.setTabData(list);
        mNavContainer.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                FragmentTransaction transaction =
                        getFragmentHelper().getFragmentManager().beginTransaction();
                // Hides every existing fragment first so only the selected tab's fragment stays
                // visible.
                hideAllFragment(transaction);
                switch (position) {
                    case HOME_TAB:

                        // An analytics event is sent for the home, orders and plus tabs; the user
                        // tab sends none.
                        MobclickAgent.onEvent(getApplicationContext(), "i10");

                        showFragment(transaction, HOME_TAB);
                        break;
                    case ORDER_TAB:

                        MobclickAgent.onEvent(getApplicationContext(), "i11");

                        showFragment(transaction, ORDER_TAB);
                        break;
                    case PLUS_TAB:

                        MobclickAgent.onEvent(getApplicationContext(), "i12");

                        showFragment(transaction, PLUS_TAB);
                        break;
                    case USER_TAB:
                        showFragment(transaction, USER_TAB);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    public void gotoHomeFragment(int position) {
        FragmentTransaction transaction =
                getFragmentHelper().getFragmentManager().beginTransaction();
        // Moves the bar's selection as well, because this is called from code rather than from a
        // tap on the bar.
        mNavContainer.setCurrentTab(position);
        hideAllFragment(transaction);
        switch (position) {
            case HOME_TAB:
                showFragment(transaction, HOME_TAB);
                break;
            case ORDER_TAB:
                showFragment(transaction, ORDER_TAB);
                break;
            case PLUS_TAB:
                showFragment(transaction, PLUS_TAB);
                break;
            case USER_TAB:
                showFragment(transaction, USER_TAB);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate so the broadcast manager no longer holds this
        // activity.
        mLocalBroadcastManager.unregisterReceiver(mPayOrderSuccessReceiver);
    }

    @Override
    protected void requestData() {


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResponseModel responseModel) {

    }

    /**
     * Creates the tab's fragment on first use and adds it; otherwise it shows the existing one.
     * Each call commits its transaction, so callers must begin a new transaction for every call.
     */
    private void showFragment(FragmentTransaction transaction, int position) {
        hideAllFragment(transaction);
        if (mFragments[position] == null) {
            switch (position) {
                case HOME_TAB:
                    mFragments[position] = new HomeFragment();
                    break;
                case ORDER_TAB:
                    mFragments[position] = new OrderFragment();
                    break;
                case USER_TAB:
                    mFragments[position] = new UserFragment();
                    break;
                case PLUS_TAB:
                    mFragments[position] = new PlusFragment();
                    break;
            }
            // Added into main_view_pager instead of replacing, so fragments of other tabs stay
            // attached and hidden.
            transaction.add(R.id.main_view_pager, mFragments[position]);
        } else {
            transaction.show(mFragments[position]);
        }
        transaction.commit();
    }

    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        for (Fragment fragment : mFragments)
            if (fragment != null) fragmentTransaction.hide(fragment);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds a tab's title and its selected and unselected drawable ids for CommonTabLayout; the
     * one-argument constructor leaves both icons 0.
     */
    public static class TabEntity implements CustomTabEntity {
        public String title;
        public int selectedIcon;
        public int unSelectedIcon;

        public TabEntity(String title) {
            this.title = title;
        }

        public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unSelectedIcon = unSelectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unSelectedIcon;
        }
    }

    /**
     * The other versions' order lists report here whether an order waits for a rating ("1"): the
     * orders tab shows a dot, and their own tabs read BaseApplication.updateChecked.
     */
    public void updateAlarmBadge(String status) {
        // Only the exact string "1" counts; null or any other value clears the dot.
        boolean needScore = "1".equals(status);
        // Static flag shared with the other order tabs, which read it to draw their own state.
        com.quaterio.chianc.base.BaseApplication.updateChecked = needScore;
        // Guard for calls that arrive before initTab has found the tab bar.
        if (mNavContainer != null) {
            if (needScore) {
                mNavContainer.showDot(ORDER_TAB);
            } else {
                mNavContainer.hideMsg(ORDER_TAB);
            }
        }
    }

    /**
     * The all-orders list's needscore, as updateAlarmBadge takes it.
     */
    public void setNeedScore(String needScore) {
        updateAlarmBadge(needScore);
    }

    /**
     * The other versions' waiting orders list asks for a meal to be ordered: the home tab.
     */
    @Override
    public void call() {
        gotoHomeFragment(HOME_TAB);
    }

    /**
     * Called before the other versions' lists open another screen; this screen has no side menu,
     * so there is nothing to close.
     */
    public void closeLeftMenu() {
    }

    /**
     * The appeal types of the other versions' appeal dialog: the app's own complaint types, each
     * label starting with the type's number.
     */
    @Override
    public void provideItems(List<String> items) {
        // Clears the list the dialog passes in, so only these entries are offered.
        items.clear();
        items.add("1、支付成功但是未形成待取订单");
        items.add("2、实际出餐与订单不符");
        items.add("3、尚未出餐/出餐故障");
        items.add("5、其他问题");
    }

    /**
     * Sends an appeal from the other versions' appeal dialog as the app's complaint (M02-15); once
     * taken, the order is marked appealed in the orders list, which closes the dialog.
     */
    @Override
    public void onAppealSubmit(final String orderId, String type, String content) {
        // Only the content is passed through CommomUtil.encode; the order id and type are sent as
        // given.
        ServiceRequest.doRequest(ApiManager.putOrderPlain(orderId, type, CommomUtil.encode(content)), ResponseModel.class,
                new ServiceRequest.RequestCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(final ResponseModel responseModel) {
                        // the answer comes on the request's thread; the list is the main thread's
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-zero retcode shows the server's message and leaves the
                                // orders list unchanged.
                                if (responseModel.getRetcode() != 0) {
                                    ToastUtil.show(responseModel.getErrmsg());
                                    return;
                                }
                                ToastUtil.show(R.string.complaint_success_tip);
                                // Every DingdanFragment attached to the activity's support
                                // fragment manager is given the order id, not only the visible
                                // one.
                                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                                    if (fragment instanceof DingdanFragment) {
                                        ((DingdanFragment) fragment).logLifecycle(orderId);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With entries on the helper's back stack, back pops one entry instead of leaving the
        // screen.
        if (getFragmentHelper().getFragmentManager().getBackStackEntryCount() > 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            getFragmentHelper().back();
            return false;
        } else if (KeyEvent.KEYCODE_BACK == keyCode && System.currentTimeMillis() - mTimeFlag < 2000) {
            // A second back press within 2000 ms of the toast closes the screen.
            finish();
            return true;
        } else if (KeyEvent.KEYCODE_BACK == keyCode) {
            // For example, a press at 0 ms shows the toast, a press at 1500 ms closes the screen,
            // and a press at 2500 ms only shows the toast again.
            mTimeFlag = System.currentTimeMillis();
            ToastUtil.show("再按一次退出地膳精选");
            return false;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
