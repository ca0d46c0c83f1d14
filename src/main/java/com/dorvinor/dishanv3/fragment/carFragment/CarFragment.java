/*
 * Runs the shopping cart: a bottom bar with item count and total price, plus a slide-up list of
 * cart rows grouped under order-date headers. CarService supplies the CarListBean and is given
 * this fragment as its change listener. onDataChange rebuilds mShowList in place, sorted by date
 * and then by mealtype, shows or hides the bar, and refreshes the adapter that shares that list.
 * Rows are added or removed through the EventBus subscriber or the adapter's buttons, which call
 * CarService.update. Paying turns the cart into JSON and sends a lock request; the tagged result
 * comes back through EventBus and leads to settlement or a term-mismatch dialog. mShowFlag and
 * mType, set through setShowFlag, decide whether the bar may appear and whether closing the list
 * also hides the bar.
 */
package com.dorvinor.dishanv3.fragment.carFragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.LoginActivity;
import com.dorvinor.dishanv3.dataBean.OrderTcListBean;
import com.dorvinor.dishanv3.database.CarService;
import com.dorvinor.dishanv3.fragment.BaseFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.TermDifferentDialog;
import com.dorvinor.dishanv3.helpers.FragmentHelper;
import com.dorvinor.dishanv3.model.CarLockOrderModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.OrderTcDetailModel;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.TermItemModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.DateUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.MaskView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.TextUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车片段,用于管理所有和购物车显示的相关操作
 *
 * CAR_LIST_BEAN: 所有的车的内容
 * SHOW_LIST: 显示出来的车的内容
 * CAR_OPERATE_HEPLER: 操作车的一些方法
 */
public class CarFragment extends BaseFragment implements CarService.onCarDataChange {

    /**
     * Runtime class name, used as the log tag by createOrderContent, clearCar, addToCar and
     * subFromCar.
     */
    private final String TAG = getClass().getName();

    public static final String D_CHANNEL = "D";
    public static final String Y_CHANNEL = "Y";

    /**
     * LoginActivity is started with REQUEST_CODE and receives RESULT_CODE as an extra.
     * onActivityResult notifies the host only when both codes come back matching.
     */
    public static final int REQUEST_CODE = 501;
    public static final int RESULT_CODE = 502;

    /**
     * Fetched from CarService in onCreateView and again in createOrderContent. onDataChange and
     * updateBarView read it as it stands, without fetching again.
     */
    private CarListBean mCarListBean; // 所有的车的内容
    /**
     * Flattened rows across all days. The adapter holds this same list object, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<OrderTcDetailModel> mShowList = new ArrayList<>(); // 显示的内容

    private CarService mCarOperateHepler;
    private FragmentHelper mFragmentHelper;

    private MaskView mMask;
    private ImageButton mShowCarBtn;
    private TextView mCnt; // 底栏车的数量
    private TextView mNum; // 车中的数量
    private TextView mTotalPrice; // 总体价格
    private TextView mToPayBtn; // 去支付
    private LinearLayout mCarListContent; // 车的内容
    private Button mClearCarBtn; // 清空车
    private RecyclerView mCarListContainer; // 车的内容
    private RelativeLayout mBottomBar;
    private CarRecycleViewAdapter mCarRecycleViewAdapter; // 列表适配器

    /**
     * Compared against Type constants. FROM_HOME changes setShowFlag, the list-hiding path and the
     * count broadcast in onDataChange.
     */
    private int mType = CarFragment.Type.FROM_NORMAL;
    /**
     * toggleCarBar shows the fragment only when this flag and its own argument are both true. When
     * false, every refresh keeps the bar hidden.
     */
    private boolean mShowFlag = true; // 从外界控制车首先是否显示

    /**
     * Term id sent with the lock request. A null current term leaves the last known id in place.
     */
    private String mTermid;

    /**
     * Implemented by a host activity that wants to be told when login returns through
     * onActivityResult.
     */
    public interface OnUserLoginListener{
        void onLogin();
    }

    /**
     * Type 3 (FROM_HOME) first flips the list open or closed. After that the bar visibility is
     * applied, and a false flag also collapses the list and mask.
     */
    public void setShowFlag(boolean showFlag,int type) {
        mShowFlag = showFlag;
        mType = type;
        if(mType == 3){
            toggleCarContent();
        }
        toggleCarBar(showFlag);
    }

    /**
     * 隐藏类型，从哪里来
     */
    public static class Type {
        public static final int FROM_NORMAL = 1;
        public static final int FROM_RECOMMEND = 2;
        public static final int FROM_HOME = 3;
    }

    /**
     * Returns the count as text, for example "0" for an empty cart.
     */
    public String getCarCount(){
        return "" + mCarListBean.getCnt();
    }

    /**
     * 购物车的数据表中的所有数据，每条tc是一条
     */
    public static class OrderTcDetailCarBean extends OrderTcDetailModel {

        private static final long serialVersionUID = -3955547451952102518L;
        /**
         * Kept as a "yyyy-MM-dd" style string, because createDate splits it on "-". Adjacent rows
         * with equal strings share one date header.
         */
        private String orderdate;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        /**
         * checkChannel compares this against the application's cart channel; a different value
         * empties the cart before the add.
         */
        private String channel;
        private boolean hasAdd = true;

        public void setHasAdd(boolean hasAdd) {
            this.hasAdd = hasAdd;
        }

        public boolean isHasAdd() {
            return hasAdd;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }
    }

    /**
     * 所有的车的内容
     */
    public static class CarListBean {
        private String termid;
        private int cnt;
        private String remark;
        private String termname;
        /**
         * Kept as text and shown after "￥" unchanged.
         */
        private String price;
        private List<OrderTcListBean> order_list;

        public String getTermid() {
            return termid;
        }

        public void setTermid(String termid) {
            this.termid = termid;
        }

        public int getCnt() {
            return cnt;
        }

        public void setCnt(int cnt) {
            this.cnt = cnt;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTermname() {
            return termname;
        }

        public void setTermname(String termname) {
            this.termname = termname;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public List<OrderTcListBean> getOrder_list() {
            return order_list;
        }

        public void setOrder_list(List<OrderTcListBean> order_list) {
            this.order_list = order_list;
        }
    }

    @Override
    public void onResume() {
        // Each resume rebuilds the display through onDataChange. The term id is then refreshed, so
        // a lock request after switching term uses the new id.
        super.onResume();
        onDataChange();

        // 处理切换菜厅以后的问题
        TermItemModel item = BaseApplication.getmCurrTerm();
        if (item != null && item.getTermid() != null) {
            mTermid = item.getTermid();
        }
    }

    /****************************************** 初始化 ******************************************/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing this as listener lets CarService call onDataChange. The service and cart
        // snapshot are set before the base view is created.
        mCarOperateHepler = new CarService(getActivity(), this);
        mCarListBean = mCarOperateHepler.getCarListBean();
        mFragmentHelper = new FragmentHelper(getActivity());

        // 初始化获取termid
        TermItemModel item = BaseApplication.getmCurrTerm();
        if (item != null && item.getTermid() != null) {
            mTermid = item.getTermid();
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Returning false leaves every touch unconsumed by this listener.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        return view;
    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_car);
    }

    @Override
    protected void initView() {
        // 初始化控件
        mMask = (MaskView) findViewById(R.id.mask);

        mShowCarBtn = (ImageButton) findViewById(R.id.show_car);
        mCnt = (TextView) findViewById(R.id.bage);
        mNum = (TextView) findViewById(R.id.car_num);
        mTotalPrice = (TextView) findViewById(R.id.car_total);
        mToPayBtn = (TextView) findViewById(R.id.to_pay_btn);
        mCarListContent = (LinearLayout) findViewById(R.id.car_content);
        mBottomBar = (RelativeLayout) findViewById(R.id.car_bottom_bar);

        // 初始化其他控件
        mClearCarBtn = (Button) findViewById(R.id.clear_car_btn);
        mCarListContainer = (RecyclerView) findViewById(R.id.car_detail_container);
        // Sized once here; the clear button's left drawable keeps these bounds afterwards.
        setDrawable();

        // Fills mShowList before the item decoration and adapter read it.
        adapterShowList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mCarListContainer.setLayoutManager(layoutManager);
        // A header is drawn above a row when isFirstPosition is true. Rows are already sorted by
        // date, so equal dates sit next to each other. Example: dates A, A, B give headers at
        // positions 0 and 2. The casts assume every row is an OrderTcDetailCarBean.
        mCarListContainer.addItemDecoration(new CarItemDecoration(getActivity(), new CarItemDecoration.ISticky() {
            @Override
            public boolean isFirstPosition(int pos) {
                return pos == 0 || !((OrderTcDetailCarBean) mShowList.get(pos)).getOrderdate()
                        .equals(((OrderTcDetailCarBean) mShowList.get(pos - 1)).getOrderdate());
            }

            @Override
            public String getGroupTitle(int pos) {
                return DateUtil.dateConvert(((OrderTcDetailCarBean) mShowList.get(pos)).getOrderdate());
            }
        }));

        /**
         * 需要加载分类信息，用于显示套餐时段
         */
        new MealtypeProxy(new MealtypeProxy.onGetMealtypeListListener() {
            @Override
            public void onGetMealtypeListFinish() {
                // Reuses the existing adapter if the callback fires again, so the shared list is
                // never bound twice.
                if (mCarRecycleViewAdapter == null) {
                    mCarRecycleViewAdapter = new CarRecycleViewAdapter(getActivity(), mShowList);
                }
                mCarListContainer.setAdapter(mCarRecycleViewAdapter);
            }
        });

        // 底栏出现
        if (mCarListBean.getCnt() == 0) {
            toggleCarBar(false);
        }

        mCnt.setText(String.valueOf(mCarListBean.getCnt()));
        mNum.setText(String.valueOf(mCarListBean.getCnt()));
        // The currency sign is the first character and is drawn at 66% size. Example: price "12.5"
        // shows "￥12.5" with a smaller sign.
        Spannable spannable = new SpannableString("￥" + mCarListBean.getPrice());
        spannable.setSpan(new RelativeSizeSpan(0.66f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTotalPrice.setText(spannable);
    }

    @Override
    protected void initListener() {
        mClearCarBtn.setOnClickListener(this);
        mShowCarBtn.setOnClickListener(this);
        mToPayBtn.setOnClickListener(this);

        // Consuming every touch stops taps on the bar from reaching the mask or the views behind
        // it.
        mBottomBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Each change to the badge text pulses both the badge and the cart button. Count updates
        // are therefore animated without extra calls.
        mCnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                animCnt();
                animCar();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping the mask slides the list down. In home mode the bar is also hidden when that
        // slide ends.
        mMask.setClickMaskListener(new MaskView.OnClickMaskListener() {
            @Override
            public void onClickCallback() {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_bottom);
                hideCarContent(animation);
                if (mType == Type.FROM_HOME) {
                    homeHideBar(animation);
                }
            }
        });
    }

    @Override
    protected void requestData() {

    }

    /****************************************** 动画 ******************************************/
    /**
     * 清空按钮的小样式
     */
    void setDrawable() {
        // Takes the left compound drawable (index 0) and resizes it to a 24dp square.
        // setCompoundDrawables draws with the bounds as set, so the bounds must be fixed first. A
        // left drawable must exist.
        Drawable drawable = mClearCarBtn.getCompoundDrawables()[0];
        int size = SizeUtils.dp2px(24f);
        Rect rect = new Rect(0, 0, size, size);
        drawable.setBounds(rect);
        mClearCarBtn.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 数字增长的动画
     */
    private void animCnt() {
        // Scales the badge 1 to 0.5 to 1 on both axes together over 500 ms, slowing toward the
        // end.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = null;
        ObjectAnimator animatorY = null;
        animatorX = ObjectAnimator.ofFloat(mCnt, "scaleX", 1f, 0.5f, 1f);
        animatorY = ObjectAnimator.ofFloat(mCnt, "scaleY", 1f, 0.5f, 1f);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }

    /**
     * 车增长的动画
     */
    private void animCar() {
        // Same 500 ms shrink-and-return pulse, applied to the cart button.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = null;
        ObjectAnimator animatorY = null;
        animatorX = ObjectAnimator.ofFloat(mShowCarBtn, "scaleX", 1f, 0.5f, 1f);
        animatorY = ObjectAnimator.ofFloat(mShowCarBtn, "scaleY", 1f, 0.5f, 1f);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }

    /**
     * 在首页显示的时候，结束动画隐藏bar
     */
    void homeHideBar(Animation animation) {
        // An Animation keeps one listener, so this replaces the one hideCarContent set. The list
        // is still collapsed, because toggleCarBar(false) sets it GONE.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // mType is checked again because setShowFlag may change it during the slide.
                // Clearing mShowFlag keeps later refreshes from showing the bar until setShowFlag
                // sets it again.
                if (mType == Type.FROM_HOME) {
                    mShowFlag = false;
                    toggleCarBar(false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 车的栏 呈现
     *
     * @param showBar 是否要显示栏
     */
    void toggleCarBar(boolean showBar) {
        // Hides the whole fragment unless both flags allow it. Hiding also collapses the list and
        // mask, so they are not open the next time the bar shows.
        FragmentTransaction ft = mFragmentHelper.getFragmentManager().beginTransaction();
        if (showBar && mShowFlag) {
            ft.show(this).commit();
        } else {
            ft.hide(this).commit();
            mCarListContent.setVisibility(View.GONE);
            mMask.setVisibility(View.GONE);
        }
    }

    /**
     * 控制购物车的呈现
     */
    void toggleCarContent() {
        // The mask is toggled first. The list's visibility then picks the direction: GONE slides
        // up, anything else slides down.
        mMask.toggleVisible();
        if (mCarListContent.getVisibility() == View.GONE) {
            // 底部到顶部
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_top);
            showCarContent(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_bottom);
            hideCarContent(animation);
            if (mType == Type.FROM_HOME) {
                homeHideBar(animation);
            }
        }
    }

    /**
     * Made visible at once so the slide-up animation is seen from its first frame.
     */
    private void showCarContent(Animation animation) {
        mCarListContent.startAnimation(animation);
        mCarListContent.setVisibility(View.VISIBLE);
    }

    /**
     * The list stays visible while it slides down and becomes GONE only when the animation ends.
     */
    private void hideCarContent(Animation animation) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCarListContent.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mCarListContent.startAnimation(animation);
    }

    /**
     * 普通套餐锁定
     */
    private void NormalOrderLock(String cnt, String amount, String detail_json) {
        // Shows a loading dialog and sends the lock request with term id, count, amount, JSON and
        // the current cart channel. On success the result is tagged "M02-30" and posted on
        // EventBus for the CarLockOrderModel subscriber. A failure only hides the dialog.
        showLoadingDialog(R.string.loading_post_lock_order);
        String channel = BaseApplication.getCarChannel();
        ServiceRequest.doRequest(ApiManager.putOrderLock(mTermid, cnt, amount, detail_json, channel), CarLockOrderModel.class, new ServiceRequest.RequestCallback<CarLockOrderModel>() {
            @Override
            public void onSuccess(CarLockOrderModel carLockOrderModel) {
                hideLoadingDialog();
                carLockOrderModel.setFuncid("M02-30");
                EventBus.getDefault().post(carLockOrderModel);
            }

            @Override
            public void onFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 根据车的内容
     * 创建购买的详细内容
     */
    private String createOrderContent() {
        // Fetches the cart again, then makes one JSON entry per date and mealtype. Example: a day
        // with A (mealtype 1, cnt 2), B (mealtype 2, cnt 1) and C (mealtype 1, cnt 1) gives
        // entries for mealtype "1" with A and C and for "2" with B. The mealtype entries of one
        // day come in HashMap key order.
        mCarListBean = mCarOperateHepler.getCarListBean();
        JSONArray params = new JSONArray();
        for (OrderTcListBean listBean : mCarListBean.getOrder_list()) {
            Map<String, JSONArray> hashMap = new HashMap<>();
            for (OrderTcDetailModel detailModel : listBean.getDetail_list()) {
                JSONObject innerJson = new JSONObject();
                String mealtype = detailModel.getMealtype();
                innerJson.put("tccode", detailModel.getTccode());
                innerJson.put("cnt", detailModel.getCnt());
                // The first row of each mealtype creates its JSON array, and later rows append to
                // it.
                if (hashMap.get(mealtype) == null) {
                    hashMap.put(mealtype, new JSONArray());
                }
                hashMap.get(mealtype).add(innerJson);
            }
            for (String key : hashMap.keySet()) {
                JSONObject orderList = new JSONObject();
                orderList.put("orderdate", listBean.getOrderdate());
                orderList.put("food_list", hashMap.get(key));
                orderList.put("mealtype", key);
                params.add(orderList);
            }
        }
        Console.log(TAG, params.toString());
        return params.toString();
    }

    /****************************************** EventBus注册事件 ******************************************/

    /**
     * 车详情中点击了加号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderTcDetailCarBean orderTcDetailCarBean) {
        // Goes through addToCar, so the channel check runs before the row is added.
        addToCar(orderTcDetailCarBean);
    }

    /**
     * 车LockOrder成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CarLockOrderModel carLockOrderModel) {
        // Only results tagged by NormalOrderLock are handled. retcode 0 with a non-empty
        // lastboxname opens a non-cancelable TermDifferentDialog with the order id and both box
        // names. An empty lastboxname routes to settlement with the order id, and a non-zero
        // retcode shows errmsg.
        if (carLockOrderModel.getFuncid().equals("M02-30")) {
            /**
             * 正常的业务逻辑
             */
            if (carLockOrderModel.getRetcode() == 0) {
                // 菜厅不同
                if (!TextUtils.isEmpty(carLockOrderModel.getLastboxname())) {
                    Bundle bd = new Bundle();
                    bd.putString("orderid", carLockOrderModel.getOrderid());
                    bd.putString("currentboxname", carLockOrderModel.getCurrentboxname());
                    bd.putString("lastboxname", carLockOrderModel.getLastboxname());
                    TermDifferentDialog tdd = new TermDifferentDialog();
                    tdd.setCancelable(false);
                    CommomUtil.showDialog(getContext(), tdd, "lock_order", bd);
                } else {
                    //下单成功走向订单结算中心。
                    Bundle bd = new Bundle();
                    bd.putString("orderid", carLockOrderModel.getOrderid());
                    Router.route2settlement(bd);
                }
            } else {
                ToastUtil.show(carLockOrderModel.getErrmsg());
            }
        }
    }

    /****************************************** 响应点击事件 ******************************************/
    @Override
    public void onClick(View view) {
        // The pay button acts in two steps: with the list closed it opens the list, or asks for
        // login when no user is stored. With the list open it sends the lock request, or routes to
        // login.
        switch (view.getId()) {
            case R.id.to_pay_btn:
                if (mCarListContent.getVisibility() == View.VISIBLE) {
                    // Built before the login check. This also refreshes mCarListBean, whose count
                    // and price are passed next.
                    String strContent = createOrderContent();

                    if (BaseApplication.checkUserLogin()) { // 检查用户登陆
                        NormalOrderLock("" + mCarListBean.getCnt(),
                                mCarListBean.getPrice(),
                                strContent);
                    } else {
                        Router.route2login();
                    }
                } else {
                    UserModel userModel = BaseApplication.getmUser();
                    if (userModel == null) {
                        String s = getResString(R.string.toast_login_first);
                        ToastUtil.show(String.format(s, "购餐"));
                        Intent it = new Intent(getActivity(), LoginActivity.class);
                        it.putExtra("resultCode", RESULT_CODE);
                        // The login result returns through onActivityResult, which tells the host
                        // activity.
                        startActivityForResult(it, REQUEST_CODE);
                    } else {
                        this.toggleCarContent();
                    }
                }
                break;
            case R.id.clear_car_btn:
                // The analytics event is logged on tap; the cart is emptied only when the dialog
                // is confirmed.
                MobclickAgent.onEvent(getContext(), "m4");
                CommomUtil.showCommonDialog(getActivity(), R.string.dialog_msg_clear_car, new CommonDialogFragmet.OnClickListener() {
                    @Override
                    public void onCancelClick(DialogFragment dialogFragment) {
                    }

                    @Override
                    public void onConfirmClick(DialogFragment dialogFragment) {
                        clearCar();
                    }
                }, "clear_car");
                break;
            // Opens or closes the list without any login check.
            case R.id.show_car:
                animCar();
                toggleCarContent();
                break;
        }
    }

    /**
     * 清空车
     */
    private void clearCar() {
        // Only empties the table. Views change only when onDataChange runs.
        Log.e(TAG, "clear_car");
        mCarOperateHepler.clearCarTable();
    }

    /**
     * 添加一个tc到车
     *
     * @param item
     */
    public void addToCar(OrderTcDetailCarBean item) {
        // The channel is checked first, so an item from another channel empties the cart and is
        // then added into the empty cart.
        Log.e(TAG, "add_tc_to_car");
        checkChannel(item.getChannel());
        mCarOperateHepler.update(item, true);
    }

    /**
     * 从车中删除一个tc
     *
     */
    public void subFromCar(OrderTcDetailCarBean item) {
        // Same update call as addToCar, with false, and without the channel check.
        Log.e(TAG, "sub_tc_from_car");
        mCarOperateHepler.update(item, false);
    }

    /**
     * channel must be non-null. Example: cart channel "D", item "Y": the application channel
     * becomes "Y" and the cart is cleared.
     */
    public void checkChannel(String channel) {
        // 两个频道是否相同
        String currChannel = BaseApplication.getCarChannel();
        if (!channel.equals(currChannel)) {
            BaseApplication.setCarChannel(channel);
            clearCar();
        }
    }

    // 车的数据库监听回调
    @Override
    public void onDataChange() {
        // 重新显示数据表的所有数据,带单日期
        mShowList.clear();
        // adapterShowList only appends, so the clear just before it keeps rows from doubling.
        adapterShowList();

        // 调整车是否显示
        if (mShowFlag) {
            // An empty cart hides the bar even when mShowFlag allows it.
            if (mCarListBean.getCnt() == 0) {
                toggleCarBar(false);
            } else {
                toggleCarBar(true);
            }
        } else {
            toggleCarBar(false);
        }
        // 更新bar的数据
        updateBarView();

        if (mType == CarFragment.Type.FROM_HOME) {
            ResponseModel responseModel = new ResponseModel();
            responseModel.setFuncid("E00-20");

            // The count is carried as text in the errmsg field of an "E00-20" event for home-mode
            // listeners.
            responseModel.setErrmsg("" + mCarListBean.getCnt());
            EventBus.getDefault().post(responseModel);
        }
    }

    /**
     * 显示列表时处理数据以按天分开
     */
    private void adapterShowList() {
        // Sorts order_list in place by OrderTcListBean's own ordering, which also reorders the
        // list inside mCarListBean. Days with a null detail_list add no rows.
        Collections.sort(mCarListBean.getOrder_list()); // 需要按时间排序
        for (OrderTcListBean item : mCarListBean.getOrder_list()) {
            if (item.getDetail_list() != null) {
                orderTc(item.getDetail_list()); // 同一天 按照mealtype排序
                mShowList.addAll(item.getDetail_list());
            }
        }
    }

    /**
     * 按mealtype排序
     *
     * @param list
     */
    private void orderTc(List list) { // 排序mealtype
        // Parses each mealtype as an integer, so a non-numeric mealtype throws. Example: "3"
        // against "1" gives 2, so "1" comes first. The raw list must hold OrderTcDetailCarBean
        // rows or the cast fails.
        Collections.sort(list, new Comparator<OrderTcDetailCarBean>() {
            @Override
            public int compare(OrderTcDetailCarBean o1, OrderTcDetailCarBean o2) {
                return Integer.parseInt(o1.getMealtype()) - Integer.parseInt(o2.getMealtype());
            }
        });
    }

    /**
     * 更新下方的bar的显示
     */
    private void updateBarView() {
        // Same badge and price formatting as initView. The adapter is notified only once the
        // mealtype callback has created it.
        mCnt.setText(String.valueOf(mCarListBean.getCnt()));
        mNum.setText(String.valueOf(mCarListBean.getCnt()));
        Spannable spannable = new SpannableString("￥" + mCarListBean.getPrice());
        spannable.setSpan(new RelativeSizeSpan(0.66f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTotalPrice.setText(spannable);

        // 如果listview已经存在就刷新数据
        if (mCarRecycleViewAdapter != null) {
            mCarRecycleViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds rows from the fragment's shared mShowList. Its plus and minus buttons call back into
     * addToCar and subFromCar.
     */
    class CarRecycleViewAdapter extends RecyclerView.Adapter<CarRecycleViewAdapter.ViewHolder> {

        private List<OrderTcDetailModel> mList; // cnt 是个数哦
        private Context mContext;

        /**
         * Read once, when the adapter is built after mealtypes load. Every row's mealtype must be
         * a key here.
         */
        Map<String, MealtypeItemModel> hashMap = BaseApplication.getMealtypeMap();

        CarRecycleViewAdapter(Context context, List<OrderTcDetailModel> values) {
            mList = values;
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_car_inner, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            String resString = mContext.getResources().getString(R.string.money_with_placeholders);
            holder.tcname.setText(mList.get(position).getTcname());

            // Each row shows its weekday and month/day.
            holder.tcdate.setText(createDate(((OrderTcDetailCarBean) mList.get(position)).getOrderdate()));
            holder.tcmealtype.setText(hashMap.get(mList.get(position).getMealtype()).getMealname());
            Spannable spannable = new SpannableString("￥" + mList.get(position).getPrice());
            // Row prices draw the currency sign at 56.25% size.
            spannable.setSpan(new RelativeSizeSpan(0.5625f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tcprice.setText(spannable);
            holder.tcnum.setText(String.valueOf(mList.get(position).getCnt()));

            holder.addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. Every cart change calls
                    // notifyDataSetChanged, so rows are bound again with fresh positions.
                    addToCar((OrderTcDetailCarBean) mList.get(position));
                }
            });
            holder.subBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subFromCar((OrderTcDetailCarBean) mList.get(position));
                }
            });
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Splits on "-" into year, month and day, and gets the Chinese weekday from TimeUtils
         * using the yyyy-MM-dd pattern. It returns the weekday followed by month/day in full-width
         * brackets. A string with fewer than three parts throws.
         */
        private String createDate(String date) {
            String[] arr = date.split("-");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String weekday = TimeUtils.getChineseWeek(date, simpleDateFormat);
            return weekday + " （" + arr[1] + "/" + arr[2] + "）";
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tcname;
            TextView tcdate;
            TextView tcprice;
            TextView tcnum;
            TextView addBtn;
            TextView subBtn;
            TextView tcmealtype;

            public ViewHolder(View convertView) {
                super(convertView);
                tcname = convertView.findViewById(R.id.tc_name);
                tcdate = convertView.findViewById(R.id.tc_date);
                tcmealtype = convertView.findViewById(R.id.tc_mealtype);
                tcprice = convertView.findViewById(R.id.tc_price);
                tcnum = convertView.findViewById(R.id.tc_num);
                addBtn = convertView.findViewById(R.id.add);
                subBtn = convertView.findViewById(R.id.sub);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("car_fragment:", "destroy");
        // Closes CarService's connection after the base teardown; the service is not used again.
        mCarOperateHepler.closeConnection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must match before the host activity is told about the login. Any other result
        // goes to the base class.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            if (getActivity() instanceof OnUserLoginListener) {
                ((OnUserLoginListener) getActivity()).onLogin();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
