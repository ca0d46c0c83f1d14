/*
 * Drives the "my account" tab: it shows a logged-out placeholder state or the logged-in user's
 * profile, balances and PLUS membership panel, and routes taps to other screens. The user data is
 * refetched on resume, on pull-to-refresh, on a local "home_data_update_action" broadcast and on
 * checkPLUS(). A successful fetch posts the UserModel on the default EventBus, and onMessageEvent
 * renders it on the main thread; a NetError event renders the cached user instead. Rendering first
 * resets the view with setLoginInfo and merges the response into BaseApplication's stored user via
 * updateUserInfo, then reads that merged user back. The broadcast receiver is registered in
 * initView and released in onDestroy.
 */
package com.dorvinor.dishanv3.fragment;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.activity.MainActivity;
import com.dorvinor.dishanv3.broadcastReceiver.UpdateDataReceiver;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.router.Router;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.NetError;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.SharepreferenceUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.view.CellItemView;
import com.dorvinor.dishanv3.webview.WebPathConfig;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under "/fragment/user". Click handling for most entries goes through
 * onClick, but the friend and activity rows get their own listeners once a profile has been
 * rendered.
 */
@Route(path = "/fragment/user", extras = 1)
public class UserFragment extends BaseFragment implements View.OnClickListener, UpdateDataReceiver.OnUpdateData {

    private TextView mToVip;
    private CellItemView mToSetting, mToMessage, mToNearAction, mToRecommend;
    private RelativeLayout mToCoupon, mToWallet, mToPoint, mToBonus;
    private RelativeLayout mToEditInfo;
    private CellItemView mTest, mTjFriend;
    /**
     * The mLoginName, mLoginPhone, mToLogin, mLoginEdit, mPlusTag and mIsPlusBac views form the
     * top header; setLoginInfo and onMessageEvent both restyle them, so any new header state has
     * to be handled in both places.
     */
    private TextView mLoginName;   //profile中的loginname
    private ImageView mLoginPic, mLoginEdit, mToLogin;  //个人中心登录的图片
    private TextView mLoginPhone;   //手机号
    private TextView mSetting;  //右上角设置
    private RelativeLayout mToFriend, mToActivity, mToMessageNew;  //右上角的一些内容
    private RelativeLayout mUserInfoRe; //个人资料所在布局
    private RelativeLayout mVipClub;    //visiparty入口
    /**
     * mNoLoginRe, mNoPlusRe and mPlusLin are mutually exclusive panels: each render path makes
     * exactly one of the three visible and hides the other two.
     */
    private RelativeLayout mNoLoginRe;  //未登录的内容
    private RelativeLayout mNoPlusRe;     //已登录但非升级会员
    private LinearLayout mPlusLin;      //升级PLUS会员成功的状态
    private ImageView mPlusTag;         //PLUS会员的tag
    private TextView mPlusTip;          //PLUS会员在期限内的话显示到几号的标签
    private TextView mAllConsume;       //PLUS会员累计为本APP消费了多少钱
    private TextView mAllMoney;         //PLUS会员累计节省了多少钱
    private TextView mAllPoint;         //PLUS会员累计返回多少钱的积分
    private ImageView mToRenew;         //PLUS会员会跳转到续费页面
    private TextView mNewTip;           //文字提示新增加的文案
    private ImageView mToBuy;           //立即开通的按钮
    private ImageView mIsPlusBac;       //背景，判断是否是升级的会员显示不同的背景

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Held so onDestroy can unregister the same instance that initUpdateDataListener registered
     * with LocalBroadcastManager.
     */
    UpdateDataReceiver mUpdateDataReceiver;

    /**
     * Refetches only when logged in, but always calls setLoginInfo, so returning to the tab after
     * a logout immediately switches the view back to the logged-out placeholders without waiting
     * for the network.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.checkUserLogin()) {
            requestUserInfo();
        }
        setLoginInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected View initContentView() {
        return inflatView(R.layout.fragment_user);
    }

    /**
     * Binds every view. It also registers the broadcast receiver here, so each time the view is
     * rebuilt a new receiver is created and assigned to mUpdateDataReceiver.
     */
    @Override
    protected void initView() {

        mToVip = (TextView) findViewById(R.id.to_vipClub);
        mToSetting = (CellItemView) findViewById(R.id.user_setting);
        mToMessage = (CellItemView) findViewById(R.id.user_message);
        mToNearAction = (CellItemView) findViewById(R.id.near_action);
        mToRecommend = (CellItemView) findViewById(R.id.tj_friend);
        mToBonus = (RelativeLayout) findViewById(R.id.bonus);
        mToCoupon = (RelativeLayout) findViewById(R.id.coupon);
        mToWallet = (RelativeLayout) findViewById(R.id.wallet);
        mToPoint = (RelativeLayout) findViewById(R.id.point);
        mToEditInfo = (RelativeLayout) findViewById(R.id.user_info);
        mTest = (CellItemView) findViewById(R.id.user_test);
        mTjFriend = (CellItemView) findViewById(R.id.tj_friend_new);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);

        mLoginName = (TextView) findViewById(R.id.user_top_login_text);
        mLoginPic = (ImageView) findViewById(R.id.user_top_pic);
        mLoginEdit = (ImageView) findViewById(R.id.user_edit_info);
        mLoginPhone = (TextView) findViewById(R.id.user_top_login_phone);

        mToLogin = (ImageView) findViewById(R.id.user_to_login);

        mSetting = (TextView) findViewById(R.id.user_to_setting);

        mToFriend = (RelativeLayout) findViewById(R.id.user_friend_Re);
        mToActivity = (RelativeLayout) findViewById(R.id.user_activity_Re);
        mToMessageNew = (RelativeLayout) findViewById(R.id.user_message_Re);
        mUserInfoRe = (RelativeLayout) findViewById(R.id.user_info_Re);
        mVipClub = (RelativeLayout) findViewById(R.id.user_vip_club_Re);
        mNoLoginRe = (RelativeLayout) findViewById(R.id.user_no_login_re);
        mNoPlusRe = (RelativeLayout) findViewById(R.id.user_login_no_plus_re);
        mPlusLin = (LinearLayout) findViewById(R.id.user_login_plus_lin);
        mPlusTag = (ImageView) findViewById(R.id.user_top_plus_tag);
        mPlusTip = (TextView) findViewById(R.id.user_plus_tip);
        mAllConsume = (TextView) findViewById(R.id.user_plus_all_consume);
        mAllMoney = (TextView) findViewById(R.id.user_plus_all_money);
        mAllPoint = (TextView) findViewById(R.id.user_plus_all_point);
        mToRenew = (ImageView) findViewById(R.id.user_to_renew);
        mNewTip = (TextView) findViewById(R.id.user_new_plus_tip);
        mToBuy = (ImageView) findViewById(R.id.user_new_to_plus);
        mIsPlusBac = (ImageView) findViewById(R.id.user_isplus_pic_bac);

        initUpdateDataListener();
        // Pull-to-refresh reuses requestUserInfo; every path through it, including the logged-out
        // one, calls finishRefresh so the spinner never stays open.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                requestUserInfo();
            }
        });
    }

    /**
     * Routes all these clicks to onClick. onMessageEvent later replaces the listeners on mToFriend
     * and mToActivity, so after the first rendered profile their taps bypass the user_friend_Re
     * and user_activity_Re cases below.
     */
    @Override
    protected void initListener() {
        mToVip.setOnClickListener(this);
        mToSetting.setOnClickListener(this);
        mToMessage.setOnClickListener(this);
        mToNearAction.setOnClickListener(this);
        mToRecommend.setOnClickListener(this);
        mToBonus.setOnClickListener(this);
        mToCoupon.setOnClickListener(this);
        mToWallet.setOnClickListener(this);
        mToPoint.setOnClickListener(this);
        mToEditInfo.setOnClickListener(this);
        mTest.setOnClickListener(this);
        mTjFriend.setOnClickListener(this);
        mToLogin.setOnClickListener(this);
        mLoginEdit.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mToMessageNew.setOnClickListener(this);
        mToActivity.setOnClickListener(this);
        mToFriend.setOnClickListener(this);
        mUserInfoRe.setOnClickListener(this);
        mVipClub.setOnClickListener(this);
        mToRenew.setOnClickListener(this);
        mToBuy.setOnClickListener(this);
    }

    /**
     * Most cases log an analytics event with MobclickAgent and then open the target only if
     * checkAndRouteLogin passes; when it fails, that helper has already sent the user to the login
     * route.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info:  //用来编辑用户信息
            case R.id.user_edit_info:
                if (checkAndRouteLogin())
                    Router.route2userInfo();
                break;
            case R.id.to_vipClub:  //ViSiParty
                if (checkAndRouteLogin())
                    WebPathConfig.router2webView(WebPathConfig.path2vipClub());
                break;
            // When logged out, this path runs both checkAndRouteLogin's LK_LOGIN navigation and
            // Router.route2login.
            case R.id.user_info_Re:  //登陆之后的界面
                MobclickAgent.onEvent(getContext(), "my1");
                if (checkAndRouteLogin())
                    Router.route2userInfo();
                else Router.route2login();
                break;
            case R.id.user_to_login:
                if (checkAndRouteLogin())
                    WebPathConfig.router2webView(WebPathConfig.path2vipClub());
                else Router.route2login();
                break;
            // Neither PLUS button checks login. Both cast the host to MainActivity and switch it
            // to its home tab index 2, so this fragment must be hosted by MainActivity.
            case R.id.user_new_to_plus:     //立即开通新的PLUS
            case R.id.user_to_renew:        //续费PLUS
                ((MainActivity) this.getActivity()).gotoHomeFragment(2);
                Log.i("点击测试", "我是立即开通");
                break;
            case R.id.coupon:   //优惠劵
				MobclickAgent.onEvent(getContext(),"my3");
				if(checkAndRouteLogin())
				Router.route2coupon();
				break;
            case R.id.wallet: //嵇山钱包
				MobclickAgent.onEvent(getContext(),"my4");
				if(checkAndRouteLogin())
				Router.route2wallet();
				break;
            case R.id.point: //积分商城
				MobclickAgent.onEvent(getContext(),"my5");
				if(checkAndRouteLogin())
				WebPathConfig.router2webView(WebPathConfig.path2point());
				break;
            case R.id.bonus: //我的奖金
				MobclickAgent.onEvent(getContext(),"my6");
				if(checkAndRouteLogin())
				Router.route2bonus();
				break;
            case R.id.user_friend_Re:
            case R.id.tj_friend: //推荐有奖
				if(checkAndRouteLogin()){

				}
				break;
            case R.id.user_activity_Re:
            case R.id.near_action: //周边活动
				MobclickAgent.onEvent(getContext(),"my8");
				if(checkAndRouteLogin()){
					
				}
				break;
            case R.id.user_message_Re:
            case R.id.user_message: //我的消息
				MobclickAgent.onEvent(getContext(),"my9");
				if(checkAndRouteLogin())
				Router.route2message();
				break;
            case R.id.tj_friend_new:  //推荐给好友的微信小程序
				MobclickAgent.onEvent(getContext(),"my7");
				if(checkAndRouteLogin())
				Router.route2tjfriend();
				break;
            case R.id.user_test:
                if (checkAndRouteLogin()) {
                }
                break;
            // Both settings entries skip the login check, so settings are reachable while logged
            // out.
            case R.id.user_setting: //设置，不需要登录
                Router.route2setting();
                break;
            case R.id.user_to_setting: //设置
				Router.route2setting();
                break;
            default:
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Unregisters before super.onDestroy and clears the field so a second call cannot unregister
     * twice.
     */
    @Override
    public void onDestroy() {
        if (mUpdateDataReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateDataReceiver);
            mUpdateDataReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Listens for the local "home_data_update_action" broadcast; UpdateDataReceiver calls back
     * into onDataUpdate, which triggers a fresh user fetch.
     */
    private void initUpdateDataListener() {
        mUpdateDataReceiver = new UpdateDataReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("home_data_update_action");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.registerReceiver(mUpdateDataReceiver, filter);
    }

    /**
     * Broadcast callback from UpdateDataReceiver; it simply refetches the profile.
     */
    @Override
    public void onDataUpdate() {
        Console.log("broadreceiver in home fragment-------------");
        requestUserInfo();
    }

    /**
     * Public entry for other screens to force a refetch, for example after a PLUS purchase changes
     * the membership state.
     */
    public void checkPLUS() {
        requestUserInfo();
    }

    /**
     * 检查是否登录
     */
    private boolean checkAndRouteLogin() {
        if (!BaseApplication.checkUserLogin()) {
            Nav.route("LK_LOGIN");
            return false;
        }
        return true;
    }


    /**
     * Fetches the profile from ApiManager.getUserInfo() into a UserModel. Success hides the
     * loading dialog, stops the refresh animation and posts the model on the EventBus instead of
     * rendering directly, so onMessageEvent does the drawing. Failure only stops both indicators.
     * When logged out, no request is made and only the refresh is finished.
     */
    private void requestUserInfo() {
        if (BaseApplication.checkUserLogin()) {
            // Failure to show the loading dialog is printed and ignored, so the request still goes
            // out.
            try {
                showLoadingDialog(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
            ServiceRequest.doRequest(ApiManager.getUserInfo(), UserModel.class, new ServiceRequest.RequestCallback<UserModel>() {
                @Override
                public void onSuccess(UserModel model) {
                    hideLoadingDialog();
                    smartRefreshLayout.finishRefresh();
                    EventBus.getDefault().post(model);
                }

                @Override
                public void onFail() {
                    smartRefreshLayout.finishRefresh();
                    hideLoadingDialog();
                }
            });
        } else {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Offline fallback for any NetError: it renders the in-memory user from BaseApplication, or,
     * if that is null, the user JSON saved in SharedPreferences. If neither yields a model,
     * nothing is rendered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeterror(NetError netError) {
        UserModel userModel = null;
        if (BaseApplication.getmUser() == null) {
            try {
                userModel = JSON.parseObject(SharepreferenceUtil.getUser(), UserModel.class);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        } else {
            userModel = BaseApplication.getmUser();
        }
        if (userModel != null)
            onMessageEvent(userModel);
    }

    /**
     * Renders a UserModel posted by requestUserInfo or passed in by onNeterror. A retcode of 0
     * fills the whole page, 101 navigates to "LK_INDEX" and clears the stored user, and any other
     * code only shows the model's errmsg as a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserModel userModel) {
        if (userModel.getRetcode() == 0) {
            // A NullPointerException from a missing field or view stops the rest of the rendering
            // but is only printed, leaving the page partly updated.
            try {
                // Order matters: setLoginInfo clears the logged-out styling on the name first, and
                // updateUserInfo merges this response into BaseApplication's user before the sex
                // and phone lines below read that merged user back.
                setLoginInfo();
                updateUserInfo(userModel);

                TextView levelTv = (TextView) findViewById(R.id.user_level);
                TextView nameTv = (TextView) findViewById(R.id.user_name);
                TextView couponTv = (TextView) findViewById(R.id.coupon_num);
                TextView bonusTv = (TextView) findViewById(R.id.bonus_num);
                TextView walletTv = (TextView) findViewById(R.id.dishan_wallet);
                TextView pointTv = (TextView) findViewById(R.id.point_mall);
                levelTv.setText(userModel.getLevelname());
                nameTv.setText(userModel.getName());
                couponTv.setText(userModel.getCouponnum());
                // Money values are drawn as a currency sign plus the amount, with only the first
                // character (the sign) shrunk to 57%; for a bonus of "12.5" the text is "¥12.5"
                // with a small "¥". Empty values leave the previous text in place.
                if (!TextUtils.isEmpty(userModel.getBonus())) {
                    Spannable bonusspannable = new SpannableString("\u00a5" + userModel.getBonus());
                    bonusspannable.setSpan(new RelativeSizeSpan(0.57f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    bonusTv.setText(bonusspannable);
                }
                if (!TextUtils.isEmpty(userModel.getBalance())) {
                    Spannable walletspannable = new SpannableString("\u00a5" + userModel.getBalance());
                    walletspannable.setSpan(new RelativeSizeSpan(0.57f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    walletTv.setText(walletspannable);
                }
                pointTv.setText(userModel.getPoints());
                setPic(userModel.getHeadpicture());
                // Sex and phone come from the merged user in BaseApplication, not from userModel,
                // so they can still show a value stored at login if this response omits it.
                String sex = BaseApplication.getmUser().getSex();
                mToActivity.setVisibility(View.VISIBLE);
                mLoginName.setText(userModel.getName());
                if (!TextUtils.isEmpty(BaseApplication.getmUser().getPhone())) {
                    mLoginPhone.setVisibility(View.VISIBLE);
                    String s = BaseApplication.getmUser().getPhone();
                    // Masks the middle digits by keeping characters 0–2 and 7–10; for example,
                    // "12345678901" becomes "123****8901". This assumes an 11-character number.
                    mLoginPhone.setText(s.substring(0, 3) + "****" + s.substring(7, 11));
                } else {
                    mLoginPhone.setVisibility(View.GONE);
                }
                mLoginEdit.setVisibility(View.VISIBLE);
                // Only "1" and "2" set an icon. "0" or any other value leaves whatever compound
                // drawable the name view already has.
                if (sex != null) {//1：男性  2：女性  0：保密
                    if (sex.equals("1")) {
                        setSexIc(nameTv, 1);
                    } else if (sex.equals("2")) {
                        setSexIc(nameTv, 2);
                    }
                }
                // PLUS members get the gold text colour #FFDF88, the PLUS background and the
                // spending panel. For everyone else the text is white, the default background is
                // shown, and the server-provided HTML offer text is used.
                if ("1".equals(userModel.getIsplus())) { //是升级的plus会员
                    mPlusLin.setVisibility(View.VISIBLE);
                    mNoPlusRe.setVisibility(View.GONE);
                    mNoLoginRe.setVisibility(View.GONE);
                    mPlusTag.setVisibility(View.VISIBLE);
                    mIsPlusBac.setImageResource(R.drawable.pic_user_plus_bac);
                    mNewTip.setVisibility(View.GONE);
                    mAllConsume.setVisibility(View.VISIBLE);
                    mLoginName.setTextColor(Color.parseColor("#FFDF88"));
                    mLoginPhone.setTextColor(Color.parseColor("#FFDF88"));
                    mAllConsume.setText("会员期间，您积累消费了￥" + userModel.getExpenditure());
                    // The labels are sized by fixed character counts: "共节省了￥" is five characters
                    // and goes through changefiveSize, and "已返积分" is four and goes through
                    // changeSize, so only the label shrinks and the number keeps full size.
                    mAllMoney.setText(changefiveSize("共节省了￥" + userModel.getRetrench()));
                    mAllPoint.setText(changeSize("已返积分" + userModel.getRepoint()));
                } else {    //不是升级的plus会员
                    mNoPlusRe.setVisibility(View.VISIBLE);
                    mPlusLin.setVisibility(View.GONE);
                    mNoLoginRe.setVisibility(View.GONE);
                    mPlusTag.setVisibility(View.GONE);
                    mIsPlusBac.setImageResource(R.drawable.user_top_bg);
                    mLoginName.setTextColor(Color.parseColor("#FFFFFF"));
                    mLoginPhone.setTextColor(Color.parseColor("#FFFFFF"));
                    mAllConsume.setVisibility(View.GONE);
                    mNewTip.setVisibility(View.VISIBLE);
                    mNewTip.setText(Html.fromHtml(userModel.getPlusrechargeinfo()));
                }
                // The end-time tip is shown whenever the server sends one, PLUS or not, and takes
                // the same gold or white colour as the header.
                if (!TextUtils.isEmpty(userModel.getEndtime())) {
                    mPlusTip.setVisibility(View.VISIBLE);
                    mPlusTip.setText(userModel.getEndtime());
                    if ("1".equals(userModel.getIsplus())) {
                        mPlusTip.setTextColor(Color.parseColor("#FFDF88"));
                    } else {
                        mPlusTip.setTextColor(Color.parseColor("#FFFFFF"));
                    }

                } else {
                    mPlusTip.setVisibility(View.GONE);
                }
                // This replaces the listener that initListener set on mToFriend: a value of
                // exactly "0" makes the row show an "activity ended" toast, and any other value,
                // including null, opens the share web page. Both variants still check login at tap
                // time, because the login state may change after rendering.
                if (userModel.getIsrecommendplusparam() != null && "0".equals(userModel.getIsrecommendplusparam())) { //推荐活动已结束
                    mToFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BaseApplication.checkUserLogin()) {
                                ToastUtil.show("本期活动已结束，敬请期待");
                            } else {
                                ToastUtil.show("请先登录");
                                Router.route2login();
                            }
                        }
                    });
                } else {    //直接进入还能成为推荐人，去成为推荐人的首页
                    mToFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BaseApplication.checkUserLogin()) {
                                WebPathConfig.router2webView(WebPathConfig.path2share());
                            } else {
                                ToastUtil.show("请先登录");
                                Router.route2login();
                            }
                        }
                    });
                }

                // This follows the same pattern for mToActivity, keyed on the literal string
                // "false": that value shows the ended toast, and anything else opens the
                // nearby-activity web page.
                if (userModel.getIsactopen() != null && "false".equals(userModel.getIsactopen())) { //没有权限进入领奖页面
                    mToActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BaseApplication.checkUserLogin()) {
                                ToastUtil.show("本期活动已结束，敬请期待");
                            } else {
                                ToastUtil.show("请先登录");
                                Router.route2login();
                            }
                        }
                    });
                } else { //直接进入领奖页面
                    mToActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BaseApplication.checkUserLogin()) {
                                WebPathConfig.router2webView(WebPathConfig.path2nearAction());
                            } else {
                                ToastUtil.show("请先登录");
                                Router.route2login();
                            }
                        }
                    });
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (userModel.getRetcode() == 101) {
            Nav.route("LK_INDEX");
            BaseApplication.setmUser(null);
        } else {
            ToastUtil.show(userModel.getErrmsg());
        }

    }

    /**
     * Only the logged-out branch resets the page, to placeholder values: the default avatar, a
     * styled "log in" button in place of the name, zero counters, the no-login panel and white
     * header text. The logged-in branch just removes the button styling from the name so
     * onMessageEvent can draw real data over it.
     */
    private void setLoginInfo() {
        TextView nameTv = (TextView) findViewById(R.id.user_name);
        TextView levelTv = (TextView) findViewById(R.id.user_level);
        if (!BaseApplication.checkUserLogin()) {
            int MPadding = SizeUtils.dp2px(30);
            setPic(null);
            nameTv.setText(getResString(R.string.btn_login));
            nameTv.setPadding(MPadding, 10, MPadding, 10);
            // setCompoundDrawables(null, …) also removes any sex icon that setSexIc added while
            // the user was logged in.
            Drawable drawable = getResources().getDrawable(R.drawable.order_btn_state);
            nameTv.setBackground(drawable);
            nameTv.setCompoundDrawables(null, null, null, null);
            TextView couponTv = (TextView) findViewById(R.id.coupon_num);
            TextView bonusTv = (TextView) findViewById(R.id.bonus_num);
            TextView walletTv = (TextView) findViewById(R.id.dishan_wallet);
            TextView pointTv = (TextView) findViewById(R.id.point_mall);
            levelTv.setText("青铜会员");
            couponTv.setText("0");
            // The wallet placeholder is "￥0.0" and the bonus placeholder is "￥0"; each shrinks
            // only the currency sign, to 56.5%.
            Spannable zeromoney = new SpannableString("￥0.0");
            zeromoney.setSpan(new RelativeSizeSpan(0.565f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            Spannable bonuszzero = new SpannableString("￥0");
            bonuszzero.setSpan(new RelativeSizeSpan(0.565f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            bonusTv.setText(bonuszzero);
            walletTv.setText(zeromoney);
            pointTv.setText("0");

            mToLogin.setImageResource(R.drawable.user_to_login);
            mLoginName.setText("登录/注册");
            mLoginPhone.setText("登录后享受更多优惠特权");
            mLoginEdit.setVisibility(View.GONE);
            mLoginPhone.setVisibility(View.VISIBLE);
            mToActivity.setVisibility(View.GONE);
            mNoLoginRe.setVisibility(View.VISIBLE);
            mPlusLin.setVisibility(View.GONE);
            mNoPlusRe.setVisibility(View.GONE);
            mPlusTip.setVisibility(View.GONE);
            mPlusTag.setVisibility(View.GONE);
            mIsPlusBac.setImageResource(R.drawable.user_top_bg);
            mLoginName.setTextColor(Color.parseColor("#FFFFFF"));
            mLoginPhone.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            nameTv.setTextColor(getResources().getColor(R.color.color_black_text));
            nameTv.setPadding(0, 0, 0, 0);
            nameTv.setBackgroundResource(0);
            nameTv.setBackground(null);
        }
    }

    /**
     * Loads the same URL into two avatar views. The user_pic view uses the default avatar as both
     * placeholder and error image, with a 200dp corner radius, so a null URL (as passed by
     * setLoginInfo) shows the default picture. The user_top_pic view goes through
     * GlideUtil.LoadAndAva with no options.
     */
    private void setPic(String url) {
        RequestOptions defalutOption = new RequestOptions();
        defalutOption.
                placeholder(getResources().getDrawable(R.drawable.user_top_pic)).
                error(getResources().getDrawable(R.drawable.user_top_pic)).
                transform(new RoundedCorners(SizeUtils.dp2px(200)));
        GlideUtil.load(getActivity(),
                url,
                (ImageView) findViewById(R.id.user_pic), defalutOption);
        GlideUtil.LoadAndAva(getActivity(), url, (ImageView) findViewById(R.id.user_top_pic), null);
    }

    /**
     * Merges the server profile over the user saved at login: both are serialised to JSON objects,
     * the stored user's keys are copied first and the response's keys second, so any key present
     * in both takes the response value, while keys only in the stored user survive. fastjson omits
     * null properties by default when serialising, so a field the response leaves null does not
     * erase a stored value. The result replaces BaseApplication's user. Responses with a non-zero
     * retcode are ignored.
     */
    private void updateUserInfo(UserModel centerUser) {
        smartRefreshLayout.finishRefresh();
        if (centerUser != null && centerUser.getRetcode() == 0) {
            UserModel loginUser = BaseApplication.getmUser();
            JSONObject json = new JSONObject();
            if (loginUser != null) {
                JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(loginUser));
                for (String key : jsonObject.keySet()) {
                    json.put(key, jsonObject.get(key));
                }
            }

            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(centerUser));
            for (String key : jsonObject.keySet()) {
                json.put(key, jsonObject.get(key));
            }
            BaseApplication.setmUser(JSON.parseObject(JSON.toJSONString(json), UserModel.class));
        }

    }

    //设置用户性别
    private void setSexIc(TextView nameTv, int sexID) {
        int size = SizeUtils.dp2px(16);
        Drawable drawable;
        if (sexID == 1) {
            drawable = getResources().getDrawable(R.drawable.ic_man);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_women);
        }
        drawable.setBounds(new Rect(0, 0, size, size));
        nameTv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Preloads the level icon with Glide and, in onResourceReady, sizes it to a 14dp square and
     * sets it as the left drawable of TV. Returning true there tells Glide the listener has
     * consumed the resource.
     */
    private void setLevelIc(final TextView TV, String imgUrl) {
        RequestOptions options = new RequestOptions().error(R.drawable.ic_l1);
        Glide.with(this)
                .asDrawable()
                .load(imgUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            int size = SizeUtils.dp2px(14);
                            resource.setBounds(new Rect(0, 0, size, size));
                            TV.setCompoundDrawables(resource, null, null, null);
                            return true;
                        }
                        return false;
                    }
                })
                .preload();
    }

    /* Test小程序*/
    private void test() {
        Bitmap bitm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();

        IWXAPI api = BaseApplication.getWxApi();

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";     // 小程序原始id
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "小程序消息Title";                    // 小程序消息title
        msg.description = "小程序消息Desc";               // 小程序消息desc
        msg.thumbData = byteArray;                      // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current time in milliseconds, so each
        // request gets a distinct id.
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
        api.sendReq(req);
    }

    /**
     * Shrinks the first four characters to 60% and leaves the rest at full size. The input must be
     * at least four characters long.
     */
    public Spannable changeSize(String span) {
        Spannable spannable = new SpannableString(span);
        spannable.setSpan(new RelativeSizeSpan(0.6f), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Same as changeSize but over the first five characters, matching the five-character savings
     * label plus currency sign used in onMessageEvent.
     */
    public Spannable changefiveSize(String span) {
        Spannable spannable = new SpannableString(span);
        spannable.setSpan(new RelativeSizeSpan(0.6f), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * A null type falls back to the bare millisecond timestamp.
     */
    private String buildTransaction(final String type) {    //也是test
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
