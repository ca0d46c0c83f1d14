/*
 * Lists nearby terminals for the user's location and lets the user pick one, either as the current
 * terminal or, when logged in, as the usual terminal saved on the server. Location permission is
 * checked in onCreate, and a relocation tap registers a local broadcast receiver before starting
 * location. The location callback resets paging and calls requestData, which posts each page as a
 * NearTermBean on the default EventBus for onMessageEvent to append. Picking a terminal opens a
 * shared confirm dialog whose listener leads to setUseTerm or setCurrTerm, and both end by
 * restarting MainActivity or simply finishing.
 */
package com.dorvinor.dishanv3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseItemDecoration;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseRecyclerViewAdapter;
import com.dorvinor.dishanv3.adapter.listAdapter.TermListAdapter2;
import com.dorvinor.dishanv3.broadcastReceiver.LocationSuccessReceiver;
import com.dorvinor.dishanv3.fragment.TermSearchFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.TermConfirmDialogFragment;
import com.dorvinor.dishanv3.helpers.FragmentHelper;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.TermItemView;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 取餐机列表
 */
@Route(path = "/home/term")
public class ChangeTermActivity extends BaseActivity implements AdapterView.OnItemClickListener, LocationSuccessReceiver.OnLocationReceiveSuccess {
    public static final int TERM_CHANGE_S_CODE = 103;
    private static final int SETTING_REQUESTCODE = 1;
    /**
     * Minimum gap in milliseconds between two accepted list taps, checked by isFastClick.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * 加载更多容器
     */
    private SmartRefreshLayout mRefreshContainer;
    /**
     * 最近取餐机列表
     */
    private RecyclerView mTermListContainer;
    /**
     * 介绍页入口按钮
     */
    private TextView mInveBtn;
    /**
     * Button that saves the current terminal as the usual one via setUseTerm.
     */
    private TextView mSetUsually;
    /**
     * 搜索取餐机按钮
     */
    private TextView mToSearch;
    /**
     * 当前取餐机
     */
    private TermItemView mCurrTerm;
    /**
     * 设置的常用取餐机
     */
    private RelativeLayout mCurrTermContainer;
    /**
     * Shows the usual terminal found in the first page of results; setAlsTerm stores that model as
     * its tag.
     */
    private TermItemView mAlsTerm;
    /**
     * location 文字提示
     */
    private TextView mLocationTerm;
    /**
     * 重新定位文字
     */
    private TextView mRelocation;
    private TextView mReLocation;
    /**
     * 文字旁边的图标，用于定位动画
     */
    private ImageView mRelocationIc;
    /**
     * 当前取餐机容器，没有当前取餐机时隐藏
     */
    private RelativeLayout mNowContainer;
    /**
     * 设置过常用取餐容器
     */
    private RelativeLayout mHistoryContainer;
    private TextView mNowTerm;
    private TextView mHistoryTerm;
    /**
     * Becomes 1 after the first denied permission result, so the app settings screen is opened at
     * most once per activity instance.
     */
    private int LocationFirst = 0;
    /**
     * 附近取餐机列表Adapter
     */
    private TermListAdapter2 mNearTermAdapter;
    /**
     * 附近取餐机列表数据
     */
    private List<TermItemModel> mNearTermList = new ArrayList<>();
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * 定位成功广播接收器
     */
    private LocationSuccessReceiver mLocationSuccessReceiver;
    /**
     * Single dialog instance shared by the tip and the confirm flows; always reach it through
     * getDfInstance so it exists before use.
     */
    private TermConfirmDialogFragment mTcdf = null;
    private static final float mDistance = 15000;
    /**
     * Sent as the distance argument of every near-terminal request.
     */
    private int MAX_DISTANCE = 10000000;
    /**
     * Default meal type, replaced in onCreate when the launching intent carries a "mealtype"
     * extra.
     */
    private String mMealtype = "02";
    /**
     * Next page to request, starting at 1; onMessageEvent raises it after each successful page and
     * onLocationSuccess resets it.
     */
    private int mPageno = 1;
    // 能否加载更多
    private boolean canLoadMore = true;

    // 防止快速点击 item 跳转
    private static long lastClickTime;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both location permissions are requested together, though verifyStoragePermissions checks
     * only the fine one to decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The meal type and permission request are handled before super.onCreate; checkCurrTerm
        // reads views assigned in initView, so it must run only after those lookups are done.
        String mGetMealtype = getIntent().getStringExtra("mealtype");
        BaseApplication.getInstance();
        if (mGetMealtype != null) mMealtype = mGetMealtype;
        verifyStoragePermissions(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it touches mHistoryContainer and mNowContainer.
        checkCurrTerm();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 显示取餐机提示
        showModelTip();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_term);
        mCurrTermContainer = findViewById(R.id.curr_term_container);
        mToSearch = findViewById(R.id.to_search_term);
        mRelocationIc = findViewById(R.id.relocation_ic);
        mRelocation = findViewById(R.id.term_relocation);
        mInveBtn = findViewById(R.id.inve_btn);
        mCurrTerm = findViewById(R.id.curr_term);
        mAlsTerm = findViewById(R.id.als_term);
        mTermListContainer = findViewById(R.id.near_term_container);
        mRefreshContainer = findViewById(R.id.refresh_layout);

        mNowTerm = findViewById(R.id.change_term_term_now_new);
        mHistoryTerm = findViewById(R.id.change_term_usually_term);
        mLocationTerm = findViewById(R.id.change_term_location_term_new);
        mReLocation = findViewById(R.id.change_term_relocation);
        mSetUsually = findViewById(R.id.change_term_usually);
        mHistoryContainer = findViewById(R.id.change_term_choose_history);
        mNowContainer = findViewById(R.id.change_term_now);
        // 初始化取餐机 Adapter
        LinearLayoutManager lm = new LinearLayoutManager(this);
        // The adapter is given mNearTermList itself; later code changes that list in place and
        // then calls notifyDataSetChanged.
        mNearTermAdapter = new TermListAdapter2(this, mNearTermList, 1, null);
        mTermListContainer.setLayoutManager(lm);
        mTermListContainer.setAdapter(mNearTermAdapter);
        // 设置 RecyclerView item 间隔
        mTermListContainer.addItemDecoration(new BaseItemDecoration(this, 1, 0, getResources().getColor(R.color.color_default_text)));
        // Nested scrolling is turned off so the list does not dispatch its own nested scroll
        // events to the refresh layout around it.
        mTermListContainer.setNestedScrollingEnabled(false);
        mRefreshContainer.setEnableAutoLoadMore(true);
        // Lets load-more fire even when a short first page does not fill the screen, so the next
        // page can still be fetched.
        mRefreshContainer.setEnableLoadMoreWhenContentNotFull(true);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)     //状态栏颜色
                .navigationBarColor(R.color.color_white_bg) //导航栏颜色
                .statusBarDarkFont(true)                    //状态栏字体是深色
                .init();
    }

    /**
     * Creates the dialog lazily once; every caller then sets its own listener, replacing whatever
     * listener the previous caller set.
     */
    public TermConfirmDialogFragment getDfInstance() {
        if (null == mTcdf) {
            mTcdf = new TermConfirmDialogFragment();
        }
        return mTcdf;
    }

    @Override
    protected void initListener() {
        mToSearch.setOnClickListener(this);
        mRelocation.setOnClickListener(this);
        mAlsTerm.setOnClickListener(this);
        mInveBtn.setOnClickListener(this);
        mReLocation.setOnClickListener(this);
        mSetUsually.setOnClickListener(this);
        mHistoryContainer.setOnClickListener(this);
        mNearTermAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // isFastClick returns true when the tap is accepted, meaning at least one second
                // has passed since the last tap.
                if (isFastClick()) {
                    //点击了列表
                    final TermItemModel item = mNearTermList.get(position);
                    Bundle bd = new Bundle();
                    // Type 1 asks the dialog for the confirm layout with name, distance and
                    // remark; showModelTip uses type 0 for the tip.
                    bd.putInt("type", 1);
                    bd.putString("termname", item.getTermname());
                    bd.putString("distance", item.getDistance());
                    bd.putString("remark", item.getRemark());
                    getDfInstance().setOnClickListener(new TermConfirmDialogFragment.OnClickListener() {
                        @Override
                        public void onTermDialog(Boolean confirm, int type) {
                            if (confirm) {
                                // Logged-in users first save the terminal on the server, and
                                // setUseTerm then calls setCurrTerm on success; guests only change
                                // it locally.
                                if (BaseApplication.checkUserLogin()) {
                                    // 已经登陆，设置常用取餐机
                                    setUseTerm(item);
                                } else {
                                    setCurrTerm(item);
                                }
                            }
                        }
                    });
                    // mTcdf is non-null here because getDfInstance was called just above.
                    CommomUtil.showDialog(ChangeTermActivity.this, mTcdf, "term_confirm", bd);
                }
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        mRefreshContainer.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Each load-more request fetches page mPageno; onMessageEvent ends the load-more
                // state.
                requestData();
            }
        });
    }

    private void showModelTip() {
        // Any positive stored value means the tip was already shown; a missing key is expected to
        // read as 0.
        boolean isTipShow = SPUtils.getInstance().getInt("sp_term_tip") > 0;
        if (isTipShow) return;
        // 查看是否已经有当前取餐机, 如果已经有了不自动弹出
        TermItemModel mCurrTerm = BaseApplication.getmCurrTerm();
        // A current terminal with a termid suppresses the tip.
        if (mCurrTerm != null && mCurrTerm.getTermid() != null) return;
        /**
         * showTipDialog
         */
        Bundle bd = new Bundle();
        bd.putInt("type", 0);
        // 提示弹窗不处理点击结果
        getDfInstance().setOnClickListener(new TermConfirmDialogFragment.OnClickListener() {
            @Override
            public void onTermDialog(Boolean confirm, int type) {
            }
        });
        CommomUtil.showDialog(this, getDfInstance(), "term_tip", bd);
    }

    /**
     * Expects a non-null item whose termid is sent to the server; the onClick path passes the
     * current terminal, so one must exist there.
     */
    public void setUseTerm(final TermItemModel item) {
        showLoadingDialog(R.string.loading_set_term);
        String params = ApiManager.setUseTerm(item.getTermid());
        ServiceRequest.doRequest(params, ResponseModel.class, new ServiceRequest.RequestCallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel responseModel) {
                hideLoadingDialog();
                // On retcode 0 the cached user is updated before setCurrTerm, because setCurrTerm
                // may restart MainActivity and always finishes this activity.
                if (responseModel.getRetcode() == 0) {
                    updateUserInfo(item);
                    setCurrTerm(item);
                } else {
                    String s = String.format(getResources().getString(R.string.toast_login_first), "设置常用取餐机");
                    ToastUtil.show(s);
                }
            }

            @Override
            public void onFail() {
                // A failed request only hides the loading dialog, and the user stays on this
                // screen.
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void requestData() {
        showLoadingDialog(R.string.loading_get_near_term);
        //获取经纬度
        BaseApplication.DiLocation dil = BaseApplication.getDiLocation();
        String params = ApiManager.getNearTerm(
                dil.getLongitude(), dil.getLatitude(),
                MAX_DISTANCE + "", mMealtype, String.valueOf(mPageno));
        ServiceRequest.doRequest(params, NearTermBean.class, new ServiceRequest.RequestCallback<NearTermBean>() {
            @Override
            public void onSuccess(NearTermBean nearTermBean) {
                hideLoadingDialog();
                // The page is handled in onMessageEvent, which subscribes to NearTermBean on the
                // main thread.
                EventBus.getDefault().post(nearTermBean);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
                // Load-more must be ended here too, or the refresh footer would stay in its
                // loading state.
                mRefreshContainer.finishLoadMore();
                ToastUtil.show("定位失败");
            }
        });
    }

    /**
     * Receives each page posted by requestData and appends it to the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NearTermBean nearTermBean) {
        mRefreshContainer.finishLoadMore();
        if (nearTermBean.getRetcode() == 0 && canLoadMore) {
            // The first item is taken as the usual terminal only when its ismy is "1", so that
            // field must be non-null on it; it is removed before the rest is appended, which keeps
            // it out of the nearby list.
            if (nearTermBean.getTribe_list().size() > 0 && nearTermBean.getTribe_list().get(0).getIsmy().equals("1")) {
                // 设置了常用取餐机
                setAlsTerm(nearTermBean.getTribe_list().remove(0));
            }
            if (nearTermBean.getTribe_list().size() > 0) {
                // The remark of the first remaining item becomes the location text, for example a
                // page of three items with the usual one first shows the remark of the second.
                mLocationTerm.setText(nearTermBean.getTribe_list().get(0).getRemark());
            }
            mNearTermList.addAll(nearTermBean.getTribe_list());
            mNearTermAdapter.notifyDataSetChanged();
            // A page that returns retcode 0 with an empty list still advances mPageno and leaves
            // load-more enabled.
            mPageno += 1;
        } else {
            Spannable wordtosp = new SpannableString("定位失败（建议开启系统定位）");
            // The 14-character message gets the grey color on characters 4 to 14, which covers the
            // bracketed hint and leaves the first four characters in the default color.
            wordtosp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 4, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLocationTerm.setText(wordtosp);
            ToastUtil.show("没有更多取餐机了~");
            // Any non-zero retcode, or a result arriving after paging was stopped, disables
            // load-more until onLocationSuccess turns it back on.
            canLoadMore = false;
            mRefreshContainer.setEnableLoadMore(false);
        }
    }

    public void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有定位权限
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限，去申请，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            // Any exception from the check is only printed, so the screen continues without
            // requesting permission.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first requested permission loads data; any other result, including
        // other request codes, falls to the settings branch.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestData();
        } else if (LocationFirst == 0) {
            LocationFirst = 1;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, SETTING_REQUESTCODE);
            ToastUtil.show("使用定位功能需要先允许使用定位功能");
        }
    }

    private void updateUserInfo(TermItemModel item) {
        UserModel mUser = BaseApplication.getmUser();
        if (mUser != null) {
            // Copies the terminal id and name into the cached user and stores it again; with no
            // cached user nothing changes.
            mUser.setSelecttermid(item.getTermid());
            mUser.setSelecttermname(item.getTermname());
            BaseApplication.setmUser(mUser);
        }
    }

    /**
     * A new current terminal is stored and MainActivity is started in a cleared task; choosing the
     * terminal that is already current skips that and just finishes.
     */
    private void setCurrTerm(TermItemModel item) {
        TermItemModel currTerm = BaseApplication.getmCurrTerm();
        if (currTerm == null) {
            //更新当前取餐机
            BaseApplication.setmCurrTerm(this, item);
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // currTerm's termid must be non-null here, since equals is called on it.
        if (currTerm != null && !currTerm.getTermid().equals(item.getTermid())) {
            //更新当前取餐机
            BaseApplication.setmCurrTerm(this, item);
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    private void checkCurrTerm() {
        // With a current terminal the history row shows its name; without one the current-terminal
        // row is hidden.
        if (BaseApplication.getmCurrTerm() != null) {
            mHistoryContainer.setVisibility(View.VISIBLE);
            mHistoryTerm.setText(BaseApplication.getmCurrTerm().getTermname());
        } else {
            mNowContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the usual terminal from the server in both the history row and mAlsTerm.
     */
    private void setAlsTerm(TermItemModel term) {
        mHistoryContainer.setVisibility(View.VISIBLE);
        mAlsTerm.setAddr(term.getTermname());
        mAlsTerm.setTag(term);
        mHistoryTerm.setText(term.getTermname());
    }

    /**
     * Example: last accepted tap at 4000 ms and a new tap at 4600 ms gives 600, below 1000, so
     * false is returned; lastClickTime still becomes 4600, so taps every 600 ms keep being
     * rejected.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    private void setDrawable() {
        // Index 0 is the left compound drawable, resized to a square of commom_icon_size pixels so
        // it matches the icon dimension.
        Drawable drawable = mRelocation.getCompoundDrawables()[0];
        int size = getResources().getDimensionPixelSize(R.dimen.commom_icon_size);
        drawable.setBounds(0, 0, size, size);
        mRelocation.setCompoundDrawables(drawable, null, null, null);
    }

    private void startAnim() {
        mLocationTerm.setText("正在定位中...");
        // Scales from 1 to 1.3 and rotates a full turn, both pivoted on the icon's center.
        ScaleAnimation scaleAnim = new ScaleAnimation(1, 1.3f, 1, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(scaleAnim);
        as.addAnimation(rotateAnim);
        as.setDuration(1000);
        // The set repeats until stopAnim clears it, which happens in onLocationSuccess.
        as.setRepeatCount(Animation.INFINITE);
        mRelocationIc.startAnimation(as);
    }

    private void stopAnim() {
        // The text is reset only when an animation is running, so a location callback without a
        // prior relocation tap keeps the current text.
        if (mRelocationIc.getAnimation() != null) {
            mRelocationIc.clearAnimation();
            mLocationTerm.setText("示例路创业中心演示楼…");
        }
    }

    /**
     * Registers the receiver for the location-success action only once, even if relocation is
     * tapped repeatedly; onDestroy unregisters it.
     */
    private void initLocationSuccess() {
        showLoadingDialog(R.string.loading_location);
        if (null == mLocalBroadcastManager) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        if (null == mLocationSuccessReceiver) {
            mLocationSuccessReceiver = new LocationSuccessReceiver(this);
            IntentFilter intent = new IntentFilter();
            intent.addAction("com.dorvinor.dishanv3.bdLocationSuccess");
            mLocalBroadcastManager.registerReceiver(mLocationSuccessReceiver, intent);
        }
    }

    @Override
    public void onLocationSuccess(String province, String city, int type) {
        hideLoadingDialog();
        stopAnim();
        mNearTermList.clear();
        mNearTermAdapter.notifyDataSetChanged();
        mPageno = 1;
        canLoadMore = true;
        mRefreshContainer.setEnableLoadMore(true);
        requestData();
        // Type 1 also shows the city as a toast.
        if (type == 1) ToastUtil.show(city);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_search_term:
                FragmentHelper hp = new FragmentHelper(this);
                // The search fragment is pushed into the activity's root container with tag
                // "searchTerm".
                hp.push(R.id.activity_change_term, new TermSearchFragment(), "searchTerm", -1);
                break;
            case R.id.inve_btn:
                Router.route2webview(WebPathConfig.path2introduction());
                break;
            case R.id.change_term_relocation:
            case R.id.term_relocation:
                // The receiver is registered before BaseApplication.initLocation starts locating,
                // so a quick result broadcast is not missed.
                startAnim();
                initLocationSuccess();
                BaseApplication.initLocation();
                break;
            case R.id.change_term_usually:
                // Saves the current terminal as the usual one on the server.
                setUseTerm(BaseApplication.getmCurrTerm());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final TermItemModel item = (TermItemModel) parent.getAdapter().getItem(position);
        Bundle bd = new Bundle();
        bd.putInt("type", 1);
        bd.putString("termname", item.getTermname());
        bd.putString("distance", item.getDistance());
        bd.putString("remark", item.getRemark());
        getDfInstance().setOnClickListener(new TermConfirmDialogFragment.OnClickListener() {
            @Override
            public void onTermDialog(Boolean confirm, int type) {
                if (confirm) {
                    //设置当前取餐机
                    if (BaseApplication.checkUserLogin()) {
                        // 已经登陆，设置常用取餐机
                        setUseTerm(item);
                    } else {
                        setCurrTerm(item);
                    }
                }
            }
        });
        CommomUtil.showDialog(this, mTcdf, "term_confirm", bd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only after a relocation tap, so it is unregistered only in that
        // case.
        if (mLocationSuccessReceiver != null && mLocalBroadcastManager != null) {
            //注销广播
            mLocalBroadcastManager.unregisterReceiver(mLocationSuccessReceiver);
        }
    }

    /**
     * Response model for one page of nearby terminals; every paging field is kept as a String, and
     * tribe_list holds the terminal items read by onMessageEvent.
     */
    public static class NearTermBean extends ResponseModel {
        private String mealtype;
        private String totalsize;
        private String pageno;
        private String totalpage;
        private String is_seckill_open;
        private String url_seckill_enter;
        private List<TermItemModel> tribe_list;

        public String getMealtype() {
            return mealtype;
        }

        public void setMealtype(String mealtype) {
            this.mealtype = mealtype;
        }

        public String getUrl_seckill_enter() {
            return url_seckill_enter;
        }

        public void setUrl_seckill_enter(String url_seckill_enter) {
            this.url_seckill_enter = url_seckill_enter;
        }

        public String getIs_seckill_open() {
            return is_seckill_open;
        }

        public void setIs_seckill_open(String is_seckill_open) {
            this.is_seckill_open = is_seckill_open;
        }

        public String getTotalsize() {
            return totalsize;
        }

        public void setTotalsize(String totalsize) {
            this.totalsize = totalsize;
        }

        public String getPageno() {
            return pageno;
        }

        public void setPageno(String pageno) {
            this.pageno = pageno;
        }

        public String getTotalpage() {
            return totalpage;
        }

        public void setTotalpage(String totalpage) {
            this.totalpage = totalpage;
        }

        public List<TermItemModel> getTribe_list() {
            return tribe_list;
        }

        public void setTribe_list(List<TermItemModel> tribe_list) {
            this.tribe_list = tribe_list;
        }
    }
}
