/*
 * Runs the checkout screen for one unpaid order: a normal order (extra "orderid") or a resale
 * order (extra "resaleid"). Each server call goes through ServiceRequest, and its parsed bean is
 * posted to the default EventBus. The matching onMessageEvent overload handles it on the main
 * thread, updating the shared fields and views. Order details feed renderUi, the discount toggles
 * feed getCouponMon and reRenderCurr, and the pay buttons run commitPay, a prepay request and then
 * onConfirm. onConfirm hands mPayBean to the gateway helper chosen by mPayType. A price of exactly
 * zero skips the gateways and goes through fingerprint verification and a zero-pay request
 * instead.
 */
package com.dorvinor.dishanv3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.dorvinor.dietinternet.PayBean;
import com.dorvinor.dietinternet.PayListener;
import com.dorvinor.dietinternet.R;
import com.dorvinor.dietinternet.aliapi.AliPay;
import com.dorvinor.dietinternet.cmbapi.CMBUtil;
import com.dorvinor.dietinternet.unionapi.UnionPayUtils;
import com.dorvinor.dietinternet.wxapi.WxUniteOrder;
import com.dorvinor.dishanv3.BaseApplication;
import com.dorvinor.dishanv3.adapter.listAdapter.BaseListAdapter;
import com.dorvinor.dishanv3.dataBean.OrderTcListBean;
import com.dorvinor.dishanv3.database.CarService;
import com.dorvinor.dishanv3.fragment.dialogFragment.CommonDialogFragmet;
import com.dorvinor.dishanv3.fragment.dialogFragment.CouponListDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NewCheckPhoneDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.NewPayTypeDialogFragment;
import com.dorvinor.dishanv3.fragment.dialogFragment.PayInfoDialogFragment;
import com.dorvinor.dishanv3.fragment.orderChildrenFragment.AllOrderFragment;
import com.dorvinor.dishanv3.manage.PayManager;
import com.dorvinor.dishanv3.model.CfListModel;
import com.dorvinor.dishanv3.model.CouponItemModel;
import com.dorvinor.dishanv3.model.HomeTagItemModel;
import com.dorvinor.dishanv3.model.MealtypeItemModel;
import com.dorvinor.dishanv3.model.OrderTcDetailModel;
import com.dorvinor.dishanv3.model.ResponseInterface;
import com.dorvinor.dishanv3.model.ResponseModel;
import com.dorvinor.dishanv3.model.UserModel;
import com.dorvinor.dishanv3.proxy.MealtypeProxy;
import com.dorvinor.dishanv3.router.Nav;
import com.dorvinor.dishanv3.service.ApiManager;
import com.dorvinor.dishanv3.service.ServiceRequest;
import com.dorvinor.dishanv3.utils.CommomUtil;
import com.dorvinor.dishanv3.utils.Console;
import com.dorvinor.dishanv3.utils.FingerprintManagerUtil;
import com.dorvinor.dishanv3.utils.GlideUtil;
import com.dorvinor.dishanv3.utils.ToastUtil;
import com.dorvinor.dishanv3.utils.WindowUtil;
import com.dorvinor.dishanv3.view.CountDownView;
import com.dorvinor.dishanv3.view.HeaderView;
import com.dorvinor.dishanv3.view.ScrollInnerListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/pay/settlement", extras = 1)
public class SettlementActivity extends BaseRefreshActivity implements PayInfoDialogFragment.OnConfirmListener, AdapterView.OnItemClickListener, BaseRefreshActivity.onRefreshListener, CountDownView.OnCountdownFinishListener {


    /**
     * These three values are compared case-insensitively with the pay_result extra in
     * onActivityResult; any other value produces no message.
     */
    private static final String R_SUCCESS = "success";
    private static final String R_FAIL = "fail";
    private static final String R_CANCEL = "cancel";
    /**
     * Static, so it is shared beyond this instance. renderCoupon and setCouponUi both replace it
     * with the detail bean's list and sort it in place. onClick serializes it to JSON for the
     * coupon dialog, so the dialog gets a copy rather than this list.
     */
    public static List<CouponItemModel> mCouponList;
    private static boolean OpenType = false;
    private static int type = 0;

    private HeaderView mTopView;

    //服务器获取的数据
    private NormalOrderDetailBean mNormalOrderDetailBean;
    //后台计算价格
    private ComputeMon mComputeMon;

    private int isAliPay;
    private int isCmbPay;
    private int isUnionPay;
    private int isWxPay;

    private Button mPayBtn;
    private ScrollInnerListView mPayListView;
    /**
     * Built once by setPayType and kept across refreshes. onItemClick keeps exactly one entry
     * checked and copies that entry's type into mPayType.
     */
    private List<PayManager.PayItemModel> mPayList;
    private TextView mCouponText;
    private TextView mCouponNum;
    private RelativeLayout mChoosePay;
    private RelativeLayout mChooseCoupon;
    private PayTypeAdapter mPayTypeAdapter;
    private detailAdapter mDetailAdapter;
    private TextView mPayText;
    /**
     * Id of the selected coupon, or null when none is chosen. getCouponMon sends an empty string
     * for null, and onConfirm appends the id to the gateway attach data only when it is non-empty.
     */
    private String mCouponid;
    /**
     * Set only when the screen was opened with an orderid extra. Its null or non-null state,
     * together with mResaleid, selects the prepay, zero-pay and gateway order-id paths.
     */
    private String mOrderid;
    /**
     * Pay-type code. "6", "4", "5" and "7" select the UnionPayUtils, AliPay, WxUniteOrder and
     * CMBUtil branches of onConfirm. renderUi restores it from SPUtils key "pay_type", and it
     * stays empty or null until a type is chosen.
     */
    private String mPayType;

    private RelativeLayout mPayTypeRe;
    private ImageView mPayTayRoute;
    private TextView mSettlementCoupon;
    private TextView mPayTypeTv;
    private LinearLayout mOpenPayType;
    private TextView mPayTips;
    private TextView mTransferTime;
    private TextView mTransferTerm;
    private TextView mTransferOrder;


    private LinearLayout mSendPackLin;

    private TextView mTransferWarn;
    private RelativeLayout mTimeRe;
    private RelativeLayout mPointReNew;
    private CountDownView mCountDownView;
    private RelativeLayout mTermRe;
    /**
     * Result of the last prepay request. NormalOrderPrePay fills it directly, and
     * resaleOrderPrePay fills it through resalePayBeanAdapter. onConfirm then reads its price and
     * adds gateway-specific fields before handing it on.
     */
    private PayBean mPayBean;
    private String mResaleid;
    private TextView mWaitPay;
    /**
     * The resale id joined with the resale remark, built in the transfer-detail handler. It is
     * used as the order id for resaleOrderPayZero and for the gateway branches of resale payments.
     */
    private String mResalePayId;
    private cflistAdapter mCflistAdapter;

    /**
     * "N" after a normal order loads and "T" after a resale order loads. renderUi and
     * SettleMentOutterAdapter read it to choose which rows to show. Because it is static, the
     * value persists beyond this instance.
     */
    private static String istransorder = "";
    private LinearLayout mTransferTop;
    private RelativeLayout mPlusTipRe;
    private TextView mPlusTip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The two extras are checked independently. Each one present starts its own detail
        // request, whose response later drives renderUi through the EventBus handlers.
        super.onCreate(savedInstanceState);
        String orderid = getIntent().getStringExtra("orderid");
        String resaleid = getIntent().getStringExtra("resaleid");
        if (orderid != null) {
            mOrderid = orderid;
            requestNormalOrderDetail(mOrderid);
            // cancelOrderAlert dereferences mTopView, so the header view must already be bound
            // when this line runs.
            cancelOrderAlert(mOrderid, 1);
        }
        if (resaleid != null) {
            mResaleid = resaleid;
            requestTransferOrderDetail(mResaleid);
            cancelOrderAlert(mResaleid, 2);
        }


        // Gives the status and navigation bars the white page colour with dark icons, so the
        // header blends into the page.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .navigationBarColor(R.color.color_white_bg)
                .statusBarDarkFont(true)
                .init();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Payment apps can return by relaunching this activity with a custom scheme. An empty
        // scheme, as on a normal launch, is ignored.
        String scheme = intent.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            if ("cmbpay".equals(scheme)||"unionpay".equals(scheme)) {
                paySuccess();
            }
        }
    }

    @Override
    protected void initView() {
        // Binds every view field used later. renderUi, initListener and the toggle methods assume
        // these lookups found their views in this layout.
        setContentView(R.layout.activity_settlement);
        mPayBtn = findViewById(R.id.order_commit);
        mPayText = findViewById(R.id.to_pay_btn);
        mTopView = findViewById(R.id.header_top);
        mPayListView = findViewById(R.id.select_pay_type);
        mCouponText = findViewById(R.id.coupon_text);
        mCouponNum = findViewById(R.id.coupon_num);
        mChoosePay = findViewById(R.id.settlement_choose_pay);
        mChooseCoupon = findViewById(R.id.settlement_choose_coupon);
        mPayTypeRe = findViewById(R.id.di_pay_s);
        mPayTayRoute = findViewById(R.id.settlement_pay_route);
        mSettlementCoupon = findViewById(R.id.settlement_coupon_text);
        mPayTypeTv = findViewById(R.id.settlement_pay_text);
        mOpenPayType = findViewById(R.id.open_paytype);
        mPayTips = findViewById(R.id.settlement_pay_tip);
        mTransferTop = findViewById(R.id.transfer_top_new);
        mTransferTime = findViewById(R.id.settlement_transfer_time);
        mTimeRe = findViewById(R.id.settlement_time_Re);
        mTermRe = findViewById(R.id.settlement_term_bar);
        mTransferTerm = findViewById(R.id.term_content);
        mTransferOrder = findViewById(R.id.orderid_content);
        mSendPackLin = findViewById(R.id.pack_send_Lin);
        mTransferWarn = findViewById(R.id.settlement_transfer_warn);
        mPointReNew = findViewById(R.id.use_point_new);
        mPlusTipRe = findViewById(R.id.settlement_plus_tip_Re);
        mPlusTip = findViewById(R.id.settlement_plus_tip_text);
        // Needs mCouponText bound, because it resizes that view's right-hand drawable.
        setDrawAble();

        // The plus-tip banner starts shaking immediately. renderUi hides it and clears the
        // animation when the order has no plus text.
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_y);
        mPlusTipRe.startAnimation(shakeAnim);
    }

    /**
     * Draws the whole page from mNormalOrderDetailBean for both order kinds. Every step runs
     * inside one try block, so the first exception skips all later steps, including the coupon,
     * bonus and point sections. A countdown that is not a number is one such exception.
     */
    private void renderUi() {

       try {
           String s = getResources().getString(R.string.money_with_placeholders);
           String timetip = mNormalOrderDetailBean.getTimetip();
           // Restores the last pay type saved by onConfirm, so the previously used gateway is
           // labelled here and preselected by setPayType.
           mPayType = SPUtils.getInstance().getString("pay_type");
           String mDiscountUrl = SPUtils.getInstance().getString("coupon_url");
           String mDiscountTitle = SPUtils.getInstance().getString("coupon_title");
           // Same code-to-label mapping as setmPayType and onItemClick. An unknown or empty code
           // leaves the label as the layout defines it.
           if ("6".equals(mPayType)) {
               mPayTypeTv.setText("银联云闪付");
           } else if ("4".equals(mPayType)) {
               mPayTypeTv.setText("支付宝支付");
           } else if ("5".equals(mPayType)) {
               mPayTypeTv.setText("微信支付");
           } else if ("7".equals(mPayType)) {
               mPayTypeTv.setText("一网通支付");
           }

           TextView termName = findViewById(R.id.term_name);
           TextView totalPrice = findViewById(R.id.wait_pay_money);
           TextView balance = findViewById(R.id.is_di_s);
           TextView tip = findViewById(R.id.order_tip_d);
           TextView coupontip = findViewById(R.id.settlement_coupon_tip);
           //选择的套餐列表数组
           ScrollInnerListView tcListContainer = findViewById(R.id.tc_list_container);
           // Resale orders hide the coupon chooser, the date, the terminal and the fee rows, and
           // show the transfer header instead.
           if ("T".equals(istransorder)) {
               mChooseCoupon.setVisibility(View.GONE);
               mTransferTop.setVisibility(View.VISIBLE);
               mTimeRe.setVisibility(View.GONE);
               mTermRe.setVisibility(View.GONE);
               mSendPackLin.setVisibility(View.GONE);
           } else if ("N".equals(istransorder)) {
               // The promo tip shows only when both stored values are non-empty. Tapping it opens
               // CouponCodeActivity with the stored URL passed as the qrurl extra.
               if (mDiscountUrl != null && !"".equals(mDiscountUrl) && mDiscountTitle != null && !"".equals(mDiscountTitle)) {
                   coupontip.setText(mDiscountTitle);
                   coupontip.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent i = new Intent(SettlementActivity.this, CouponCodeActivity.class);
                           i.putExtra("qrurl", mDiscountUrl);
                           startActivity(i);
                       }
                   });
               } else {
                   coupontip.setVisibility(View.GONE);
               }

           }

           // An isseckill value of "1" hides the coupon chooser and retitles the header. The rest
           // of the page renders normally.
           if ("1".equals(mNormalOrderDetailBean.getIsseckill())) {
               mChooseCoupon.setVisibility(View.GONE);
               mTopView.setTitle("确认秒杀订单");
           }

           if (!TextUtils.isEmpty(mNormalOrderDetailBean.getNoplustext())) {
               Spannable plustip = new SpannableString(mNormalOrderDetailBean.getNoplustext());
               String money = "￥";
               // Colours the text from the first ￥ to its end. For example, text of length 12 with
               // ￥ at index 6 gets characters 6 to 11 coloured. The text must contain ￥; otherwise
               // indexOf returns -1, setSpan throws, and the outer catch skips the rest of
               // renderUi.
               plustip.setSpan(new ForegroundColorSpan(Color.parseColor("#FFDF88")), mNormalOrderDetailBean.getNoplustext().indexOf(money), mNormalOrderDetailBean.getNoplustext().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
               mPlusTip.setText(plustip);
               mPlusTipRe.setVisibility(View.VISIBLE);
           } else {
               mPlusTipRe.setVisibility(View.GONE);
               // Stops the shake animation started in initView, since the banner is hidden.
               mPlusTipRe.clearAnimation();
           }


           ((TextView) findViewById(R.id.order_tip_a)).setText(mNormalOrderDetailBean.getEndtip());

           // Falls back to a fixed reminder when the server sends no time tip.
           if (TextUtils.isEmpty(timetip)) {
               timetip = "请您尽快完成支付，否则系统会自动取消订单！";
           }
           tip.setText(timetip);
           mCountDownView = findViewById(R.id.count_down_time);
           // The countdown arrives in milliseconds. "90000" becomes 90 seconds, and the integer
           // division truncates, so "90999" also gives 90. A value that does not parse throws here
           // and ends renderUi early.
           mCountDownView.setTotalSecond((int) (Long.parseLong(mNormalOrderDetailBean.getCountdown()) / 1000));
           mCountDownView.start();

           // s is the money format string. setWalletUi wraps the balance with it, and
           // setSendAndPack receives it too.
           setWalletUi(s, balance);
           setPayType(mPayType);

           if (mNormalOrderDetailBean.getRemark() != null && !mNormalOrderDetailBean.getRemark().equals("")) {
               termName.setText(mNormalOrderDetailBean.getTermname());
           }


           // Example: price "12.5" gives "还需支付￥12.5". Characters 0 to 3 form the prefix shown at
           // 77.77% in normal style, index 4 is the ￥ shown at 66.66%, and the amount keeps full
           // size.
           Spannable totalPricemoney = new SpannableString("还需支付￥" + mNormalOrderDetailBean.getPrice());
           totalPricemoney.setSpan(new RelativeSizeSpan(0.7777f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           totalPricemoney.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
           totalPricemoney.setSpan(new RelativeSizeSpan(0.6666f), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           totalPrice.setText(totalPricemoney);

           // Shows the coupon badge from the detail bean. reRenderCurr replaces it later once a
           // computed price arrives.
           setTotalCoupon();

           // The dish list adapter is created only in the MealtypeProxy callback. Both row
           // adapters look up meal names in BaseApplication.getMealtypeMap() when they bind.
           new MealtypeProxy(new MealtypeProxy.onGetMealtypeListListener() {
               @Override
               public void onGetMealtypeListFinish() {
                   SettleMentOutterAdapter outterAdapter = new SettleMentOutterAdapter(SettlementActivity.this, mNormalOrderDetailBean.getOrder_list());
                   tcListContainer.setAdapter(outterAdapter);
               }
           });

           setSendAndPack(s);

           // Only the emptiness of paypic matters here; it decides whether the pay tip is shown.
           if (!TextUtils.isEmpty(mNormalOrderDetailBean.getPaypic())) {
               mPayTips.setVisibility(View.VISIBLE);
           } else {
               mPayTips.setVisibility(View.GONE);
           }

           // These four read optional server flags. A resale bean never sets them, so the coupon,
           // bonus and point sections end up hidden or show a no-coupon label.
           setCouponUi();
           renderBonus();
           renderPoint();
           renderCoupon();
       } catch (Exception e) {
           Console.log(e.getMessage());
       }
    }

    /**
     * Each fee row appears only when its show flag is "1". An is-flag of "0" means the fee is
     * waived: the main value becomes ￥0 and a second row shows the original amount struck through.
     * For example, sendfee "3" with issendfee "0" shows ￥0 above a struck-through ￥3.
     */
    private void setSendAndPack(String s) {
        String titleSend = mNormalOrderDetailBean.getSendfee_title();
        String titlePack = mNormalOrderDetailBean.getPackfee_title();
        String showSend = mNormalOrderDetailBean.getShowsendfee();
        String showPack = mNormalOrderDetailBean.getShowpackfee();

        String isSend = mNormalOrderDetailBean.getIssendfee();
        String isPack = mNormalOrderDetailBean.getIspackfee();

        String send = mNormalOrderDetailBean.getSendfee();
        String pack = mNormalOrderDetailBean.getPackfee();
        String totalpackfee = mNormalOrderDetailBean.getTotalpackfee();

        //打包信息
        RelativeLayout packContainer = findViewById(R.id.pack);
        RelativeLayout sendContainer = findViewById(R.id.send);
        TextView view = findViewById(R.id.label_pack);
        TextView packValue = findViewById(R.id.value_pack);

        TextView view1 = findViewById(R.id.label_send);
        TextView sendValue = findViewById(R.id.value_send);

        TextView totalpack = findViewById(R.id.totalfee_pack);

        RelativeLayout packshow = findViewById(R.id.settlement_pack_show_Re);
        RelativeLayout sendshow = findViewById(R.id.settlement_send_show_Re);

        TextView sendValueHide = findViewById(R.id.settlement_send_show_value);
        TextView packValueHide = findViewById(R.id.settlement_pack_show_value);
        if ("1".equals(showSend)) {
            sendContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(titleSend) && !TextUtils.isEmpty(send)) {
                // The amount is written only when both the title and the amount are present;
                // otherwise the row keeps its layout text.
                sendValue.setText(BaseApplication.changeOneSize("￥" + send));
                sendValueHide.setText("￥" + send);
            }
            if ("0".equals(isSend)) {
                sendshow.setVisibility(View.VISIBLE);
                sendValueHide.setPaintFlags(sendValueHide.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                sendValue.setText(BaseApplication.changeOneSize("￥0"));
            }
        }

        if ("1".equals(showPack)) {
            packContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(titlePack) && !TextUtils.isEmpty(pack)) {
                packValue.setText(BaseApplication.changeOneSize("￥" + pack));
                packValueHide.setText("￥" + pack);
            }
            if ("0".equals(isPack)) {
                packshow.setVisibility(View.VISIBLE);
                packValueHide.setPaintFlags(packValueHide.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                packValue.setText(BaseApplication.changeOneSize("￥0"));
            } else {
                // When the pack fee is charged, a non-empty totalpackfee is shown struck through
                // beside it.
                if (!TextUtils.isEmpty(totalpackfee)) {
                    totalpack.setVisibility(View.VISIBLE);
                    totalpack.setText("￥" + totalpackfee);
                    totalpack.setPaintFlags(totalpack.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
    }

    /**
     * Shows the server's coupon total only when it parses to a number above zero. The raw string,
     * not the parsed double, is formatted into the coupon_num resource, so "2.50" stays "2.50". An
     * empty value hides the badge; an unparsable one is logged and leaves the badge as it was.
     */
    private void setTotalCoupon() {
        String coupon_total = mNormalOrderDetailBean.getCoupon_total();
        if (!TextUtils.isEmpty(coupon_total)) {
            try {
                double coupon = Double.parseDouble(coupon_total);
                if (coupon > 0) {
                    String ss = getResources().getString(R.string.coupon_num);
                    mCouponNum.setVisibility(View.VISIBLE);
                    mCouponNum.setText(String.format(ss, coupon_total));
                } else {
                    mCouponNum.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Console.log(e.getMessage());
            }

        } else {
            mCouponNum.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the wallet box unless either the user's stored choice ("canwallet_pay", saved by
     * commitPay) or the server's canwallet is "0". For example, stored "1" with canwallet "0"
     * leaves it unchecked. The balance is shown inside full-width parentheses using the money
     * format s.
     */
    private void setWalletUi(String s, TextView balance) {
        String canwallet = mNormalOrderDetailBean.getCanwallet();
        CheckBox checkBox = findViewById(R.id.is_checked_s);
        balance.setText("（" + String.format(s, mNormalOrderDetailBean.getBalance()) + "）");
        try {
            String wallet = SPUtils.getInstance().getString("canwallet_pay");
            if ("0".equals(wallet) || "0".equals(canwallet)) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        } catch (Exception e) {
            checkBox.setChecked(true);
            e.printStackTrace();
        }
    }

    /**
     * Returns null until the first successful detail response has been handled.
     */
    public NormalOrderDetailBean getmNormalOrderDetailBean() {
        return mNormalOrderDetailBean;
    }

    /**
     * Returns null until a computeMon response with retcode 0 has arrived.
     */
    public ComputeMon getmComputeMon() {
        return mComputeMon;
    }

    /**
     * Updates the visible label along with the field; an unknown code keeps the old label. Unlike
     * onItemClick, it does not change the checked flags in mPayList.
     */
    public void setmPayType(String mPayType) {
        this.mPayType = mPayType;
        if ("6".equals(mPayType)) {
            mPayTypeTv.setText("银联云闪付");
        } else if ("4".equals(mPayType)) {
            mPayTypeTv.setText("支付宝支付");
        } else if ("5".equals(mPayType)) {
            mPayTypeTv.setText("微信支付");
        } else if ("7".equals(mPayType)) {
            mPayTypeTv.setText("一网通支付");
        }
    }

    /**
     * Fills the inline coupon list only when the order allows coupons and the list is non-empty;
     * otherwise it hides the container. The sort puts higher statuses first, so statuses 0, 1, 0
     * become 1, 0, 0. When a status fails to parse, compare returns 1.
     */
    private void renderCoupon() {
        mCouponList = mNormalOrderDetailBean.getCoupon_list();
        LinearLayout con = findViewById(R.id.coupon_sub_title);
        TextView btn = findViewById(R.id.not_use_coupon);
        if ("1".equals(mNormalOrderDetailBean.getCancoupon())) {
            if (mCouponList != null && mCouponList.size() > 0) {
                ScrollInnerListView scrollInnerListView = findViewById(R.id.select_coupon);
                final CouponSelectAdapter adapter = new CouponSelectAdapter(this, mCouponList);
                Collections.sort(mCouponList, new Comparator<CouponItemModel>() {
                    @Override
                    public int compare(CouponItemModel o1, CouponItemModel o2) {
                        int s = 1;
                        try {
                            s = Integer.parseInt(o2.getStatus()) - Integer.parseInt(o1.getStatus());
                        } catch (Exception e) {
                            Console.log(e.getMessage());
                        }
                        return s;
                    }
                });
                scrollInnerListView.setAdapter(adapter);
                scrollInnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only coupons with status "1" can be picked. A pick clears every other
                        // check so that one coupon stays selected, stores its id, and asks the
                        // server for a new price.
                        String status = mCouponList.get(position).getStatus();
                        if ("1".equals(status)) {
                            for (CouponItemModel model : mCouponList) {
                                model.setCheck(false);
                            }
                            mCouponList.get(position).setCheck(true);
                            mCouponid = mCouponList.get(position).getCouponid();
                            adapter.notifyDataSetChanged();
                            getCouponMon(mOrderid);
                        } else {
                            // Other statuses explain themselves with the coupon's reason text, or
                            // a generic message when the server gives none.
                            String tip = mCouponList.get(position).getWhy();
                            if (TextUtils.isEmpty(tip)) {
                                tip = "订单不满足优惠券使用条件";
                            }
                            ToastUtil.show(tip);
                        }
                    }
                });
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing mCouponid makes getCouponMon send an empty coupon id, so the
                        // recomputed price drops the coupon.
                        mCouponid = null;
                        for (CouponItemModel model : mCouponList) {
                            model.setCheck(false);
                            adapter.notifyDataSetChanged();
                            getCouponMon(mOrderid);
                        }
                    }
                });
            } else {
                con.setVisibility(View.GONE);
            }
        } else {
            con.setVisibility(View.GONE);
        }
    }

    /**
     * There are two point toggles. The older row flips point_check and recomputes. The newer row
     * flips point_check_new and mirrors its state into point_check through togglePointPay. The
     * mirroring is needed because getCouponMon, NormalOrderPrePay and choosetype read only
     * point_check.
     */
    private void renderPoint() {
        String canUse = mNormalOrderDetailBean.getCanpoint();
        String text = mNormalOrderDetailBean.getPoint();
        LinearLayout linearLayout = findViewById(R.id.use_point);
        TextView tv = findViewById(R.id.point_num);
        CheckBox ck = findViewById(R.id.point_check);

        TextView tv1 = findViewById(R.id.point_num_new);
        CheckBox ck1 = findViewById(R.id.point_check_new);


        if ("1".equals(canUse)) {
            linearLayout.setVisibility(View.VISIBLE);
            tv.setText(text);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ck.setChecked(!ck.isChecked());
                    getCouponMon(mOrderid);
                }
            });

            mPointReNew.setVisibility(View.VISIBLE);
            tv1.setText(text);
            mPointReNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ck1.setChecked(!ck1.isChecked());
                    togglePointPay(ck1.isChecked());
                }
            });

        } else {
            linearLayout.setVisibility(View.GONE);
            mPointReNew.setVisibility(View.GONE);
        }
    }


    /**
     * The bonus checkbox is read by getCouponMon as usebonus and by NormalOrderPrePay as s3.
     * Tapping the row flips it and immediately asks the server for a new price.
     */
    private void renderBonus() {
        String canUse = mNormalOrderDetailBean.getCanbonus();
        String text = mNormalOrderDetailBean.getBonus();
        LinearLayout linearLayout = findViewById(R.id.use_bonus);
        TextView tv = findViewById(R.id.bonus_num);
        final CheckBox ck = findViewById(R.id.bonus_check);
        if ("1".equals(canUse)) {
            linearLayout.setVisibility(View.VISIBLE);
            tv.setText(text);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ck.setChecked(!ck.isChecked());
                    getCouponMon(mOrderid);
                }
            });
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the coupon chooser labels. With coupons, it sorts the static list by status, highest
     * first: s1 > s2 gives -1, equal gives 0, otherwise 1, matching renderCoupon's order. With
     * none, it disables the chooser. When coupons are not allowed, it changes only the labels, so
     * the chooser stays enabled and onClick answers with a toast.
     */
    private void setCouponUi() {
        String canCoupon = mNormalOrderDetailBean.getCancoupon();
        if (canCoupon != null && canCoupon.equals("1")) {
            if (mNormalOrderDetailBean.getCoupon_list() != null) {
                if (mNormalOrderDetailBean.getCoupon_list().size() > 0) {
                    mCouponList = mNormalOrderDetailBean.getCoupon_list();
                    Collections.sort(mCouponList, new Comparator<CouponItemModel>() {
                        @Override
                        public int compare(CouponItemModel o1, CouponItemModel o2) {
                            int i = 1;
                            if (o1 != null && o2 != null) {
                                // Integer.parseInt throws on a non-numeric status. This comparator
                                // has no catch of its own, so the exception reaches renderUi's try
                                // block.
                                int s1 = Integer.parseInt(o1.getStatus());
                                int s2 = Integer.parseInt(o2.getStatus());
                                if (s1 > s2) {
                                    i = -1;
                                } else {
                                    if (s1 == s2) {
                                        i = 0;
                                    }
                                }

                            }
                            return i;
                        }
                    });
                } else {
                    mCouponText.setText("无优惠券可用");
                    mSettlementCoupon.setText("无优惠券可用");
                    mChooseCoupon.setEnabled(false);
                    // Removes the arrow drawable that setDrawAble placed on the right, since there
                    // is nothing to choose.
                    mCouponText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                mCouponText.setText("无优惠券可用");
                mSettlementCoupon.setText("无优惠券可用");
                mChooseCoupon.setEnabled(false);
                mCouponText.setCompoundDrawables(null, null, null, null);
            }
        } else {
            mCouponText.setText("该订单暂不支持使用优惠劵");
            mSettlementCoupon.setText("无优惠券可用");
            mCouponText.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public void onRefreshData() {
        // Stops the running countdown first, so the next renderUi starts one fresh timer instead
        // of adding a second one.
        if (mCountDownView != null) {
            mCountDownView.destroy();
            mCountDownView.removeCallbacks(mCountDownView);
        }
        // Re-requests whichever detail matches the ids this screen holds. The response then
        // re-renders the page through the same EventBus handler as the first load.
        if (mOrderid != null) {
            requestNormalOrderDetail(mOrderid);
        }

        if (mResaleid != null) {
            requestTransferOrderDetail(mResaleid);
        }
    }

    @Override
    public void onTimeFinish() {
        // Toasts that the order timed out, then finishes one second later so the message is
        // visible before the screen closes. The Handler is created on the thread that runs this
        // callback.
        ToastUtil.show(R.string.toast_order_time_out);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    private void setDrawAble() {
        // Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right, bottom
        // order. setCompoundDrawables draws nothing without bounds, so a fixed 18 by 32 pixel box
        // is set first.
        Drawable r = mCouponText.getCompoundDrawables()[2];
        r.setBounds(0, 0, 18, 32);
        mCouponText.setCompoundDrawables(null, null, r, null);
    }

    /**
     * Builds the gateway list only once; later calls, including after a refresh, keep the first
     * list. A gateway is added only when its flag is exactly the string "true", and it starts
     * checked when its code matches the restored type. For example, type "4" with isalipay "true"
     * adds a checked entry. Resale beans never copy isunionpay, so that option is absent for them.
     */
    private void setPayType(String type) {
        if (mPayList == null) {
            PayManager manager = new PayManager();
            String isWxPay = mNormalOrderDetailBean.getIswxpay();
            String isAliPay = mNormalOrderDetailBean.getIsalipay();
            String isCmbPay = mNormalOrderDetailBean.getIscmbpay();
            String isUnionPay = mNormalOrderDetailBean.getIsunionpay();
            // The list reference is taken from build() before the with() calls, and the adapter
            // below is given that same reference.
            mPayList = manager.build();
            if (isUnionPay != null && isUnionPay.equals("true")) {
                manager.with(4, 1, "6".equals(type), mNormalOrderDetailBean.getUnion_tip());
            }
            if (isAliPay != null && isAliPay.equals("true")) {
                manager.with(2, 0, "4".equals(type), "");
            }
            if (isWxPay != null && isWxPay.equals("true")) {
                manager.with(1, 0, "5".equals(type), "");
            }
            if (isCmbPay != null && isCmbPay.equals("true")) {
                manager.with(3, 0, "7".equals(type), mNormalOrderDetailBean.getCmbpay_tip());
            }
            mPayTypeAdapter = new PayTypeAdapter(this, mPayList);
            mPayListView.setAdapter(mPayTypeAdapter);
        }
    }

    private void cancelOrderAlert(String orderid, int type) {
        // Hooks the header's right button to a confirmation dialog. type 1 cancels a normal order;
        // any other value cancels a resale order. Both requests post a CommonResponse tagged
        // M02-04, and that tag finishes this screen.
        mTopView.setRightCallback(new HeaderView.onRightBtnClick() {
            @Override
            public void onRightClick() {
                CommomUtil.showCommonDialog(SettlementActivity.this, R.string.dialog_msg_cancel_order, new CommonDialogFragmet.OnClickListener() {
                    @Override
                    public void onCancelClick(DialogFragment dialogFragment) {
                    }

                    @Override
                    public void onConfirmClick(DialogFragment dialogFragment) {
                        if (type == 1) {
                            cancelOrder(orderid);
                        } else {
                            cancelResaleOrder(orderid);
                        }

                    }
                }, "cancel_order");
            }
        });
    }

    @Override
    protected void initListener() {
        // The activity itself receives these clicks; see onClick. The pay-type list uses
        // onItemClick instead.
        mPayListView.setOnItemClickListener(this);
        mPayBtn.setOnClickListener(this);
        mPayText.setOnClickListener(this);
        mCouponText.setOnClickListener(this);
        mChoosePay.setOnClickListener(this);
        mChooseCoupon.setOnClickListener(this);
        mChoosePay.setOnClickListener(this);
        mPlusTipRe.setOnClickListener(this);
        // The wallet row flips the wallet checkbox. When canwallet is "0", it forces the box off
        // and explains why. No new price is requested from this row.
        findViewById(R.id.di_pay_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cv = findViewById(R.id.is_checked_s);
                String canWallet = mNormalOrderDetailBean.getCanwallet();
                if (canWallet != null && canWallet.equals("0")) {
                    toggleDiPay(false);
                    ToastUtil.show("该订单暂不支持使用钱包支付");
                } else {
                    if (cv.isChecked()) {
                        toggleDiPay(false);
                    } else {
                        toggleDiPay(true);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: every entry is unchecked, then the tapped one is checked and its type
        // becomes mPayType. For example, tapping the entry of type "5" shows its label, and
        // onConfirm will take the WxUniteOrder branch.
        for (PayManager.PayItemModel model : mPayList) {
            model.setCheck(false);
        }
        mPayList.get(position).setCheck(true);
        mPayType = mPayList.get(position).getType();
        mPayTypeAdapter.notifyDataSetChanged();
        if ("6".equals(mPayType)) {
            mPayTypeTv.setText("银联云闪付");
        } else if ("4".equals(mPayType)) {
            mPayTypeTv.setText("支付宝支付");
        } else if ("5".equals(mPayType)) {
            mPayTypeTv.setText("微信支付");
        } else if ("7".equals(mPayType)) {
            mPayTypeTv.setText("一网通支付");
        }
    }

    public void toggleDiPay(boolean flag) {
        // Only sets the wallet checkbox. Unlike the point and bonus toggles, it does not request a
        // recompute.
        if (flag) {
            ((CheckBox) findViewById(R.id.is_checked_s)).setChecked(true);
        } else {
            ((CheckBox) findViewById(R.id.is_checked_s)).setChecked(false);
        }
    }

    public void togglePointPay(boolean flag) {
        // Writes through to point_check, the box that every request reads, and then asks the
        // server for a new price with the new state.
        if (flag) {
            ((CheckBox) findViewById(R.id.point_check)).setChecked(true);
        } else {
            ((CheckBox) findViewById(R.id.point_check)).setChecked(false);
        }
        getCouponMon(mOrderid);
    }

    public void toggleBonusPay(boolean flag) {
        // Sets bonus_check, which getCouponMon and NormalOrderPrePay read, and then recomputes the
        // price.
        if (flag) {
            ((CheckBox) findViewById(R.id.bonus_check)).setChecked(true);
        } else {
            ((CheckBox) findViewById(R.id.bonus_check)).setChecked(false);
        }
        getCouponMon(mOrderid);
    }

    /**
     * Left empty; loading starts from onCreate and onRefreshData instead.
     */
    @Override
    protected void requestData() {

    }

    /**
     * 网络请求
     */

    private void requestNormalOrderDetail(final String orderid) {
        // Shows the loading dialog and fetches the order. The posted bean reaches
        // onMessageEvent(NormalOrderDetailBean), which renders it or closes the screen on a
        // nonzero retcode. On a transport failure, only the dialog is hidden.
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getNormalOrderDetail(orderid), NormalOrderDetailBean.class,
                new ServiceRequest.RequestCallback<NormalOrderDetailBean>() {
                    @Override
                    public void onSuccess(NormalOrderDetailBean normalOrderDetailBean) {
                        hideLoadingDialog();
                        EventBus.getDefault().post(normalOrderDetailBean);
                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Resale order detail as parsed by ServiceRequest. The transfer handler copies selected fields
     * into a NormalOrderDetailBean so renderUi can draw both order kinds. countdown is treated as
     * milliseconds, and remark is appended to resaleid to form mResalePayId.
     */
    static class TransferOrderDetailBean extends ResponseModel {

        private String termname;

        private String resaleid;

        private String picture;

        private String salername;

        private String balance;

        private String tcname;

        /**
         * Shown in mTransferWarn and also copied into the normal bean's subside_detail.
         */
        private String warn;

        private String saleprice;

        private String countdown;

        public String getV5tcname() {
            return v5tcname;
        }

        public void setV5tcname(String v5tcname) {
            this.v5tcname = v5tcname;
        }

        /**
         * Used as the single dish name in the synthetic order list built for a resale order.
         */
        private String v5tcname;

        public String getIsunionpay() {
            return isunionpay;
        }

        public void setIsunionpay(String isunionpay) {
            this.isunionpay = isunionpay;
        }

        /**
         * Parsed here but not copied into the normal bean, so setPayType never offers this gateway
         * for a resale order.
         */
        private String isunionpay;
        //timetip
        private String timetip;

        public String getTimetip() {
            return timetip;
        }

        public void setTimetip(String timetip) {
            this.timetip = timetip;
        }

        public String getEndtip() {
            return endtip;
        }

        public void setEndtip(String endtip) {
            this.endtip = endtip;
        }

        private String endtip;

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        public String getCountdown() {
            return countdown;
        }


        public String getWarn() {
            return warn;
        }

        public void setWarn(String warn) {
            this.warn = warn;
        }

        public String getSaleprice() {
            return saleprice;
        }

        public void setSaleprice(String saleprice) {
            this.saleprice = saleprice;
        }


        private String iscmbpay;

        private String remark;

        private String orderdate;

        public String getOldprice() {
            return oldprice;
        }

        public void setOldprice(String oldprice) {
            this.oldprice = oldprice;
        }

        private String oldprice;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOrderdate() {
            return orderdate;
        }

        public void setOrderdate(String orderdate) {
            this.orderdate = orderdate;
        }

        public String getIscmbpay() {
            return iscmbpay;
        }

        public void setIscmbpay(String iscmbpay) {
            this.iscmbpay = iscmbpay;
        }


        private String isalipay;

        private String iswxpay;

        public String getTermname() {
            return termname;
        }

        public void setTermname(String termname) {
            this.termname = termname;
        }

        public String getResaleid() {
            return resaleid;
        }

        public void setResaleid(String resaleid) {
            this.resaleid = resaleid;
        }

        public String getSalername() {
            return salername;
        }

        public void setSalername(String salername) {
            this.salername = salername;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getIsalipay() {
            return isalipay;
        }

        public void setIsalipay(String isalipay) {
            this.isalipay = isalipay;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getTcname() {
            return tcname;
        }

        public void setTcname(String tcname) {
            this.tcname = tcname;
        }

        public String getIswxpay() {
            return iswxpay;
        }

        public void setIswxpay(String iswxpay) {
            this.iswxpay = iswxpay;
        }


    }

    private void requestTransferOrderDetail(final String resaleid) {
        // Same pattern as requestNormalOrderDetail. The posted bean is handled by
        // onMessageEvent(TransferOrderDetailBean), which finishes the screen on a nonzero retcode.
        showLoadingDialog(null);
        ServiceRequest.doRequest(ApiManager.getResaleDetail(resaleid), TransferOrderDetailBean.class,
                new ServiceRequest.RequestCallback<TransferOrderDetailBean>() {
                    @Override
                    public void onSuccess(TransferOrderDetailBean transferOrderDetailBean) {
                        hideLoadingDialog();
                        EventBus.getDefault().post(transferOrderDetailBean);
                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Public and static; it uses no instance state. Success posts a CommonResponse tagged M02-04,
     * and failures are ignored without any message.
     */
    public static void cancelOrder(String orderid) {
        ServiceRequest.doRequest(ApiManager.noPayCancelOrder(orderid), CommonResponse.class,
                new ServiceRequest.RequestCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        // The tag is set locally after parsing. In onMessageEvent(CommonResponse),
                        // it selects the branch that clears the stored order id and finishes.
                        commonResponse.setFuncid("M02-04");
                        EventBus.getDefault().post(commonResponse);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void cancelResaleOrder(String resaleid) {
        // The resale counterpart of cancelOrder. It uses the same M02-04 tag, so both
        // cancellations end the same way.
        ServiceRequest.doRequest(ApiManager.cancelResaleOrder(resaleid), CommonResponse.class,
                new ServiceRequest.RequestCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        commonResponse.setFuncid("M02-04");
                        EventBus.getDefault().post(commonResponse);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Sends the pay request with every current choice: coupon id, wallet, pay type, points, bonus
     * (s3) and the UnionPay return URL. The response is stored in mPayBean and posted.
     * onMessageEvent(PayBean) then shows the payment summary dialog.
     */
    private void NormalOrderPrePay() {
        showLoadingDialog(R.string.loading_post_order);
        String isUsePkg = "1";
        String frontutl = "";

        // The return URL depends on whether the UnionPay app is installed. The app form relaunches
        // this activity with the unionpay scheme, which onNewIntent treats as success.
        if (UnionPayUtils.isInstallUnionApp(this)) {
            frontutl = "unionpay://callback";
        } else {
            frontutl = "http://unionpaysuccess/";
        }
        String usePoint;
        // Each checkbox becomes "1" or "0". These are the same boxes getCouponMon reads, so the
        // prepaid amount matches the last computed price when nothing changed in between.
        if (((CheckBox) findViewById(R.id.point_check)).isChecked()) {
            usePoint = "1";
        } else {
            usePoint = "0";
        }

        String s3;
        if (((CheckBox) findViewById(R.id.bonus_check)).isChecked()) {
            s3 = "1";
        } else {
            s3 = "0";
        }

        if (((CheckBox) findViewById(R.id.is_checked_s)).isChecked()) {
            isUsePkg = "1";
        } else {
            isUsePkg = "0";
        }

        ServiceRequest.doRequest(ApiManager.putNormalPay(mOrderid, mCouponid, isUsePkg, mPayType, usePoint, frontutl,s3), PayBean.class,
                new ServiceRequest.RequestCallback<PayBean>() {
                    @Override
                    public void onSuccess(PayBean payBean) {
                        hideLoadingDialog();
                        mPayBean = payBean;
                        EventBus.getDefault().post(mPayBean);
                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                    }
                });
    }

    //转单支付
    private void resaleOrderPrePay() {
        showLoadingDialog(R.string.loading_post_order);
        String isUsePkg = "1";
        if (((CheckBox) findViewById(R.id.is_checked_s)).isChecked()) {
            isUsePkg = "1";
        } else {
            isUsePkg = "0";
        }
        ServiceRequest.doRequest(ApiManager.putResalePay(mResaleid, isUsePkg), ResaleResBean.class,
                new ServiceRequest.RequestCallback<ResaleResBean>() {
                    @Override
                    public void onSuccess(ResaleResBean resaleResBean) {
                        if (resaleResBean.getRetcode()==0){
                            hideLoadingDialog();
                            // Creates mPayBean when no earlier prepay filled it, so
                            // resalePayBeanAdapter always writes into the object the field holds.
                            if (mPayBean == null) {
                                mPayBean = new PayBean();
                            }
                            resalePayBeanAdapter(mPayBean, resaleResBean);
                            EventBus.getDefault().post(mPayBean);
                        }else {
                            hideLoadingDialog();
                            ToastUtil.show(resaleResBean.getErrmsg());
                        }

                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Resale prepay response. Only the resale id, the three gateway URLs, price, retcode and
     * errmsg are carried into PayBean by resalePayBeanAdapter.
     */
    public static class ResaleResBean extends ResponseModel {
        private String price;
        private String usepkg;
        private String orderno;
        private String wx_resale_url;
        private String ali_resale_url;
        private String cmb_resale_url;
        private String resaleid;
        private String coupon_total;
        private String point;
        private String cancoupon;
        private String canpoint;

        public String getTimetip() {
            return timetip;
        }

        public void setTimetip(String timetip) {
            this.timetip = timetip;
        }

        private String timetip;

        public String getCoupon_total() {
            return coupon_total;
        }

        public void setCoupon_total(String coupon_total) {
            this.coupon_total = coupon_total;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getCanpoint() {
            return canpoint;
        }

        public void setCanpoint(String canpoint) {
            this.canpoint = canpoint;
        }

        public String getCancoupon() {
            return cancoupon;
        }

        public String getCanwallet() {
            return canwallet;
        }

        public void setCancoupon(String cancoupon) {
            this.cancoupon = cancoupon;
        }

        public void setCanwallet(String canwallet) {
            this.canwallet = canwallet;
        }

        private String canwallet;

        public String getAli_resale_url() {
            return ali_resale_url;
        }

        public void setAli_resale_url(String ali_resale_url) {
            this.ali_resale_url = ali_resale_url;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUsepkg() {
            return usepkg;
        }

        public void setUsepkg(String usepkg) {
            this.usepkg = usepkg;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getCmb_resale_url() {
            return cmb_resale_url;
        }

        public void setCmb_resale_url(String cmb_resale_url) {
            this.cmb_resale_url = cmb_resale_url;
        }

        public String getWx_resale_url() {
            return wx_resale_url;
        }

        public void setWx_resale_url(String wx_resale_url) {
            this.wx_resale_url = wx_resale_url;
        }

        public String getResaleid() {
            return resaleid;
        }

        public void setResaleid(String resaleid) {
            this.resaleid = resaleid;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayBean payBean) {
        // A nonzero retcode only toasts the server message. Resale orders go straight to
        // onConfirm. Normal orders first show PayInfoDialogFragment, for which this activity is
        // the OnConfirmListener.
        if (payBean.getRetcode() == 0) {
            if (mResaleid != null) {
                onConfirm();
            } else {

                Bundle param = new Bundle();
                HashMap<String, String> mPayData = new HashMap<>();

                // Expects the first subside_detail element to be a fastjson JSONObject. The
                // discount entry is read only when the object holds exactly four keys, so a
                // three-key object sends no pay_coupon. The other three keys are read
                // unconditionally.
                JSONObject jsonObject = (JSONObject) payBean.getSubside_detail().get(0);
                if (jsonObject.size() == 4) {
                    param.putString("pay_coupon", jsonObject.get("优惠").toString());
                }


                param.putString("pay_money", jsonObject.get("应付").toString());
                param.putString("pay_wallet", jsonObject.get("钱包").toString());
                param.putString("pay_cash", jsonObject.get("现付").toString());
                param.putString("pay_img", payBean.getSubside_picture());
                param.putString("isplus", payBean.getIsplus());
                CommomUtil.showDialog(this, new PayInfoDialogFragment(), "pay_info", param);
            }
        } else {
            ToastUtil.show(payBean.getErrmsg());
        }
    }

    /**
     * Shared result type for the cancel, zero-pay and verification steps. Each caller overwrites
     * funcid after parsing, and onMessageEvent(CommonResponse) dispatches on it. price is read
     * only for the M07-08 case.
     */
    public static class CommonResponse extends ResponseModel {
        private String funcid;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        private String price;

        public String getFuncid() {
            return funcid;
        }

        public void setFuncid(String funcid) {
            this.funcid = funcid;
        }

        private String orderid;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }

    /**
     * Completes a zero-price normal order with the chosen coupon. Success is tagged M02-17, which
     * onMessageEvent turns into paySuccess.
     */
    private void normalOrderPayZero() {
        showLoadingDialog(R.string.loading_post_order);
        ServiceRequest.doRequest(ApiManager.putNormalZero(mOrderid, mCouponid), CommonResponse.class,
                new ServiceRequest.RequestCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        hideLoadingDialog();
                        commonResponse.setFuncid("M02-17");
                        EventBus.getDefault().post(commonResponse);
                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                    }
                });

    }

    /**
     * Completes a zero-price resale order using mResalePayId, the joined resale id and remark.
     * Success is tagged M07-07 and also leads to paySuccess.
     */
    private void resaleOrderPayZero() {
        showLoadingDialog(R.string.loading_post_order);
        ServiceRequest.doRequest(ApiManager.putResaleZero(mResalePayId), CommonResponse.class,
                new ServiceRequest.RequestCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse commonResponse) {
                        hideLoadingDialog();
                        commonResponse.setFuncid("M07-07");
                        EventBus.getDefault().post(commonResponse);
                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                    }
                });
    }

    //后台计算金额
    private void getCouponMon(String orderid) {
        // Asks the server to price the order with the current wallet, point, bonus and coupon
        // choices, each sent as "1" or "0", with the coupon as its id or "". For example, point
        // checked, others off and no coupon sends usepkg "0", usepoint "1", coupon "" and usebonus
        // "0". onMessageEvent(ComputeMon) stores the result and redraws the price.
        final CheckBox ck = findViewById(R.id.point_check);
        final CheckBox bonus = findViewById(R.id.bonus_check);

        String usepkg;
        if (checkDiPay()) {
            usepkg = "1";
        } else {
            usepkg = "0";
        }

        String usepoint;
        if (ck.isChecked()) {
            usepoint = "1";
        } else {
            usepoint = "0";
        }

        String usebonus;
        if (bonus.isChecked()) {
            usebonus = "1";
        } else {
            usebonus = "0";
        }
        ServiceRequest.doRequest(ApiManager.computeMon(orderid, usepkg, usepoint, TextUtils.isEmpty(mCouponid) ? "" : mCouponid, usebonus), ComputeMon.class,
                new ServiceRequest.RequestCallback<ComputeMon>() {
                    @Override
                    public void onSuccess(ComputeMon computeMon) {
                        hideLoadingDialog();
                        EventBus.getDefault().post(computeMon);
                    }

                    @Override
                    public void onFail() {
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Server-computed totals. price is the amount still due, coupon_total drives the coupon badge,
     * and isplus "1" switches the price line to the PLUS format. checkWalletEnough and
     * checkSelectPayType also parse price.
     */
    public static class ComputeMon extends ResponseModel {
        private String coupon;
        private String coupon_total;
        private String old_price;
        private String price;
        private String isplus;
        private String ptpay;

        public String getCoupon() {
            return coupon;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public String getIsplus() {
            return isplus;
        }

        public void setIsplus(String isplus) {
            this.isplus = isplus;
        }

        public String getCoupon_total() {
            return coupon_total;
        }

        public void setCoupon_total(String coupon_total) {
            this.coupon_total = coupon_total;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOld_price() {
            return old_price;
        }

        public void setOld_price(String old_price) {
            this.old_price = old_price;
        }

        public String getPtpay() {
            return ptpay;
        }

        public void setPtpay(String ptpay) {
            this.ptpay = ptpay;
        }
    }

    private boolean checkDiPay() {
        // Reads the wallet checkbox directly, so the answer always reflects the latest toggle or
        // restored state.
        return ((CheckBox) findViewById(R.id.is_checked_s)).isChecked();
    }

    /**
     * 回调
     */

    /*
     * 选择优惠卸劵
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CouponItemModel couponItemModel) {
        // Coupon picks arrive as events, and setCouponItem handles both a real pick and a cleared
        // one.
        setCouponItem(couponItemModel);
    }

    /**
     * 设置优惠,金额刷新
     *
     * @param item 优惠卸劵
     */
    private void setCouponItem(@Nullable CouponItemModel item) {
        // An item counts as a pick only when it has a coupon id; anything else resets the labels
        // and hides the badge. Both branches end with a recompute, so the price line follows every
        // coupon change.
        if (item != null && item.getCouponid() != null) {
            String ss = getResources().getString(R.string.coupon_num);
            mCouponText.setText(item.getCpname());
            mSettlementCoupon.setTextColor(Color.parseColor("#FF3C0D"));
            mSettlementCoupon.setText(item.getCpname());
            mCouponid = item.getCouponid();
        } else {
            mCouponText.setText("请选择优惠券");
            mSettlementCoupon.setTextColor(Color.BLACK);
            mSettlementCoupon.setText("请选择优惠券");
            mCouponNum.setVisibility(View.GONE);
            mCouponid = null;
        }

        getCouponMon(mOrderid);
    }

    /**
     * Redraws the price line from mComputeMon. A positive coupon_total shows the badge with the
     * parsed value, so "5" becomes "5.0". isplus "1" uses the PLUS prefix in orange; otherwise the
     * plain prefix is shown in black. A total of zero or less restores the detail bean's badge
     * through setTotalCoupon.
     */
    private void reRenderCurr() {

        String ss = getResources().getString(R.string.price);


        // mWaitPay is bound only here. The check also rebinds mCouponNum whenever either field is
        // still unset.
        if (mWaitPay == null || mCouponNum == null) {
            mWaitPay = findViewById(R.id.wait_pay_money);
            mCouponNum = findViewById(R.id.coupon_num);
        }

        if (mComputeMon != null) {
            try {
                double cur = Double.parseDouble(mComputeMon.getCoupon_total());
                if (cur > 0) {
                    String s = getResources().getString(R.string.coupon_num);
                    mCouponNum.setVisibility(View.VISIBLE);
                    mCouponNum.setText(String.format(s, String.valueOf(cur)));
                    if ("1".equals(mComputeMon.getIsplus())) {
                        // The PLUS prefix is 7 characters, so the ￥ sits at index 7. For price
                        // "9.9", characters 0 to 6 shrink to 77.77%, index 7 shrinks to 66.66%,
                        // and "9.9" stays full size.
                        Spannable totalPricemoney = new SpannableString("PLUS专享价￥" + mComputeMon.getPrice());
                        totalPricemoney.setSpan(new RelativeSizeSpan(0.7777f), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalPricemoney.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalPricemoney.setSpan(new RelativeSizeSpan(0.6666f), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mWaitPay.setText(totalPricemoney);
                        mWaitPay.setTextColor(Color.parseColor("#EF9315"));
                    } else {
                        Spannable totalPricemoney = new SpannableString("还需支付￥" + mComputeMon.getPrice());
                        totalPricemoney.setSpan(new RelativeSizeSpan(0.7777f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalPricemoney.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalPricemoney.setSpan(new RelativeSizeSpan(0.6666f), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mWaitPay.setText(totalPricemoney);
                        mWaitPay.setTextColor(Color.parseColor("#000000"));
                    }
                } else {
                    setTotalCoupon();
                    Spannable totalPricemoney = new SpannableString("还需支付￥" + mComputeMon.getPrice());
                    totalPricemoney.setSpan(new RelativeSizeSpan(0.7777f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalPricemoney.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalPricemoney.setSpan(new RelativeSizeSpan(0.6666f), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mWaitPay.setText(totalPricemoney);
                    mWaitPay.setTextColor(Color.parseColor("#000000"));
                }
            } catch (Exception e) {
                Console.log(e.getMessage());
                ToastUtil.show("金额解析错误，请反馈客服人员！");
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonResponse commonResponse) {
        if (commonResponse.getRetcode() == 0) {
            // Dispatches on funcid. M02-04 clears the stored order id and closes; E00-00 starts
            // the zero-pay call for the current order kind; M02-17 and M07-07 report success.
            // M07-08 opens phone verification only when price is exactly 0. Unknown tags do
            // nothing.
            switch (commonResponse.getFuncid()) {
                case "M02-04":
                    // Resets the order id kept in BaseApplication before finishing, since the
                    // order has been cancelled.
                    BaseApplication.setOrderId("");
                    finish();
                    break;
                case "E00-00":
                    if (mResaleid != null) {
                        resaleOrderPayZero();
                    } else {
                        normalOrderPayZero();
                    }
                    break;
                case "M02-17":
                    paySuccess();
                    break;
                case "M07-08":
                    if (Double.parseDouble(commonResponse.getPrice()) == 0) {
                        CommomUtil.showDialog(this, new NewCheckPhoneDialogFragment(), "check_phone", null);
                    }
                    break;
                case "M07-07":
                    paySuccess();
                    break;
            }
        } else {
            ToastUtil.show(commonResponse.getErrmsg());
        }
    }

    private void paySuccess() {
        // Toasts success and routes to the LK_ORDER_UNTAKE link through Nav. This screen is not
        // finished here.
        ToastUtil.show(R.string.toast_pay_success);
        HomeTagItemModel tag = new HomeTagItemModel();
        tag.setLink("LK_ORDER_UNTAKE");
        Nav.route(tag);
    }

    /**
     * 订单金额计算
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ComputeMon computeMon) {
        // Only a zero retcode replaces mComputeMon, so a failed recompute keeps the previous price
        // on screen and in the checks that read it.
        if (computeMon.getRetcode() == 0) {
            mComputeMon = computeMon;
            reRenderCurr();
        } else {
            ToastUtil.show(computeMon.getErrmsg());
        }
    }

    /**
     * 正式订单返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NormalOrderDetailBean normalOrderDetailBean) {
        // Ends the pull-to-refresh state first, whether the load succeeded or failed. A failed
        // load closes the screen, since there is nothing to render.
        refreshFinish();
        if (normalOrderDetailBean.getRetcode() == 0) {
            mNormalOrderDetailBean = normalOrderDetailBean;
            // Must be set before renderUi, which branches on it, and before the list adapter
            // created there binds its rows.
            istransorder = "N";
            renderUi();
        } else {
            ToastUtil.show(normalOrderDetailBean.getErrmsg());
            finish();
        }
    }

    /**
     * 转单订单返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TransferOrderDetailBean transferOrderDetailBean) {
        // Turns the resale detail into a synthetic normal bean: one order group holding one dish
        // with count 1, plus the balance, price, countdown, tips and three gateway flags. Fields
        // not copied stay null, which hides the coupon, point and bonus sections and leaves out
        // the UnionPay gateway.
        refreshFinish();
        if (transferOrderDetailBean.getRetcode() == 0) {
            mNormalOrderDetailBean = new NormalOrderDetailBean();
            OrderTcDetailModel item = new OrderTcDetailModel();
            OrderTcListBean detailListBean = new OrderTcListBean();
            List<OrderTcDetailModel> detailList = new ArrayList<>();
            istransorder = "T";
            item.setCnt(1);
            // This meal-type code must exist in BaseApplication.getMealtypeMap(), because both row
            // adapters call getMealname on the lookup result.
            item.setMealtype("02");
            item.setPrice(transferOrderDetailBean.getSaleprice());
            item.setTcname(transferOrderDetailBean.getV5tcname());
            item.setPicture(transferOrderDetailBean.getPicture());
            detailList.add(item);
            detailListBean.setOrderdate(transferOrderDetailBean.getOrderdate());
            detailListBean.setDetail_list(detailList);
            mTransferWarn.setText(transferOrderDetailBean.getWarn());

            mNormalOrderDetailBean.setBalance(transferOrderDetailBean.getBalance());
            mNormalOrderDetailBean.setRemark(transferOrderDetailBean.getTermname());
            mNormalOrderDetailBean.setPrice(transferOrderDetailBean.getSaleprice());
            mNormalOrderDetailBean.setOrder_list(new ArrayList<>());
            mNormalOrderDetailBean.getOrder_list().add(detailListBean);
            mNormalOrderDetailBean.setSubside_detail(transferOrderDetailBean.getWarn());
            mNormalOrderDetailBean.setCountdown(transferOrderDetailBean.getCountdown());
            mNormalOrderDetailBean.setEndtip(transferOrderDetailBean.getEndtip());
            mNormalOrderDetailBean.setIsalipay(transferOrderDetailBean.getIsalipay());
            mNormalOrderDetailBean.setIswxpay(transferOrderDetailBean.getIswxpay());
            mNormalOrderDetailBean.setIscmbpay(transferOrderDetailBean.getIscmbpay());
            // Plain string concatenation: resale id "R1" with remark "A" gives "R1A". A null
            // remark would add the text "null".
            mResalePayId = transferOrderDetailBean.getResaleid() + transferOrderDetailBean.getRemark();
            mTransferTerm.setText(transferOrderDetailBean.getTermname());
            mTransferOrder.setText(transferOrderDetailBean.getResaleid());
            mTransferTime.setText(transferOrderDetailBean.getOrderdate());

            // renderUi runs only after the synthetic bean is complete, because it reads the price,
            // countdown and gateway flags from it.
            renderUi();
        } else {
            ToastUtil.show(transferOrderDetailBean.getErrmsg());
            finish();
        }

    }


    private void clearCar() {
        // Empties the local cart table through CarService. It runs from finish, from onDestroy
        // when an order id is held, and from the back-key dialog.
        CarService carService = new CarService(this, null);
        carService.clearCarTable();
    }

    /**
     * 下单界面逻辑
     */


    private void route2order() {
        // Uses the utility's finish-to-activity call with false for including the target itself,
        // so every activity above MainActivity is closed and MainActivity remains.
        ActivityUtils.finishToActivity(MainActivity.class, false, true);
    }

    /**
     * Returns true when any of three tests holds: a computed price exists and the balance covers
     * it, the balance exceeds the order price, or a pay type is set. Example: balance 10, price
     * 20, computed 8 gives true; balance 10, price 20, no compute result and no pay type gives
     * false. A computed price that fails to parse counts as 0.
     */
    private boolean checkWalletEnough() {
        boolean isEnough = false;
        // Both the balance and the order price must parse as numbers; this method has no catch for
        // them.
        double balance = Double.parseDouble(mNormalOrderDetailBean.getBalance());
        double price = Double.parseDouble(mNormalOrderDetailBean.getPrice());
        double dePrice = 0;
        if (mComputeMon != null) {
            try {
                dePrice = Double.parseDouble(mComputeMon.getPrice());
            } catch (Exception e) {
                Console.log(e.getMessage());
            }
            if (balance >= dePrice) {
                isEnough = true;
            }
        }
        if (balance > price) {
            isEnough = true;
        } else {
            if (!TextUtils.isEmpty(mPayType)) {
                isEnough = true;
            }
        }

        return isEnough;
    }

    @Override
    public void onConfirm() {
        // A price of exactly zero skips the gateways and starts fingerprint verification, which
        // leads to the zero-pay request.
        if (Double.parseDouble(mPayBean.getPrice()) == 0) {
            startVerification();
        } else {
            mPayBean.setBody("示例餐饮-订单支付");
            // Saved with an immediate commit, so renderUi preselects this gateway the next time
            // any order is shown.
            SPUtils.getInstance().put("pay_type", mPayType, true);
            switch (mPayType) {
                case "7":
                    UserModel userModel = BaseApplication.getmUser();
                    // The attach string is token|accounttype|order id, with |coupon id added when
                    // a coupon is chosen. For example, token "t", account type "2", order "1001"
                    // and coupon "c9" give "t|2|1001|c9".
                    StringBuilder str = new StringBuilder();
                    str.append(userModel.getToken());
                    str.append("|");
                    str.append(userModel.getAccounttype());
                    str.append("|");
                    if (!TextUtils.isEmpty(mOrderid)) {
                        str.append(mOrderid);
                    }
                    // For resale orders, the resale pay id replaces the order id in both the
                    // attach string and mPayBean.
                    if (!TextUtils.isEmpty(mResaleid)) {
                        str.append(mResalePayId);
                        mPayBean.setOrderid(mResalePayId);
                    }

                    if (!TextUtils.isEmpty(mCouponid)) {
                        str.append("|");
                        str.append(mCouponid);
                    }
                    mPayBean.setAttach(str.toString());
                    mPayBean.setCmb_type(1);
                    CMBUtil.sendCMBPay(this, mPayBean);
                    break;
                case "6":
                    String postData = mPayBean.getUnionpay();
                    String tn = mPayBean.getTn();
                    try {
                        // The two values come straight from the prepay response. Any exception
                        // while launching the UnionPay app is caught and reported with a toast.
                        UnionPayUtils.pay(this, postData, tn);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("调起云闪付支付失败");
                    }

                    break;
                case "5":
                    if (mOrderid != null) {
                        BaseApplication.setOrderId(mOrderid);
                    }
                    // The attach payload is a JSON object of token, account type and coupon id,
                    // with an empty string when there is no coupon.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", BaseApplication.getmUser().getToken());
                    jsonObject.put("accounttype", BaseApplication.getmUser().getAccounttype());
                    jsonObject.put("couponid", mCouponid == null ? "" : mCouponid);
                    mPayBean.setAttach(jsonObject.toString());

                    if (mResaleid != null) {
                        mPayBean.setOrderid(mResalePayId);
                    }

                    WxUniteOrder wxUniteOrder = new WxUniteOrder();
                    try {
                        // An IOException from the order request is only printed, so the user sees
                        // no message in that case.
                        wxUniteOrder.sendUniteOrderRequest(mPayBean, "101");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case "4":
                    // The order id is a plain concatenation with no separator: order id, resale
                    // pay id and coupon id, each only when present. For example, 1001 with coupon
                    // c9 gives "1001c9". The setOrderid below overwrites the resale pay id set
                    // inside this branch.
                    StringBuilder s = new StringBuilder();
                    if (mOrderid != null) {
                        s.append(mOrderid);
                    }
                    if (mResaleid != null) {
                        s.append(mResalePayId);
                        mPayBean.setOrderid(mResalePayId);
                    }
                    if (mCouponid != null && !mCouponid.equals("")) {
                        s.append(mCouponid);
                    }
                    mPayBean.setAlipay_info("示例餐饮-订单支付");
                    mPayBean.setOrderid(s.toString());
                    // Success runs paySuccess and cancel shows a toast. Failure and waiting do
                    // nothing in this listener.
                    AliPay aliPay = new AliPay(this, new PayListener() {
                        @Override
                        public void onSuccess() {
                            paySuccess();
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void onCancel() {
                            ToastUtil.show(R.string.toast_pay_cancel);
                        }

                        @Override
                        public void onWait() {
                        }
                    });
                    aliPay.payV2(mPayBean);
                    break;

            }
        }
    }

    /**
     * Passes when the computed price is zero or less, since nothing remains to pay. Otherwise the
     * wallet must be checked or a pay type chosen. Before any compute result arrives, only that
     * second test applies.
     */
    private boolean checkSelectPayType() {
        boolean isSelected = true;
        mNormalOrderDetailBean.getCanwallet();
        ComputeMon ins = mComputeMon;
        if (ins != null) {
            double price = Double.parseDouble(mComputeMon.getPrice());
            if (0 >= price) {
                return isSelected;
            }
        }
        if (!checkDiPay() && TextUtils.isEmpty(mPayType)) {
            isSelected = false;
        }
        return isSelected;
    }

    public void commitPay() {
        if (!checkSelectPayType()) {
            ToastUtil.show("请选择支付方式");
        } else {
            if (mOrderid == null && mResaleid == null) {
                JSONArray params = new JSONArray();
                for (OrderTcListBean listBean : mNormalOrderDetailBean.getOrder_list()) {
                    JSONObject orderList = new JSONObject();
                    orderList.put("orderdate", listBean.getOrderdate());
                    JSONArray innerArray = new JSONArray();
                    for (OrderTcDetailModel detailModel : listBean.getDetail_list()) {
                        JSONObject innerJson = new JSONObject();
                        innerJson.put("tccode", detailModel.getTccode());
                        innerJson.put("cnt", detailModel.getCnt());
                        innerArray.add(innerJson);
                        orderList.put("mealtype", detailModel.getMealtype());
                    }
                    orderList.put("food_list", innerArray);
                    params.add(orderList);
                    params.add(orderList);

                }


            } else {
                // Normal orders store the wallet choice, then prepay only if checkWalletEnough
                // passes. Resale orders go straight to resaleOrderPrePay.
                if (mOrderid != null) {
                    String wallet = "1";
                    if (checkDiPay()) {
                        wallet = "1";
                    } else {
                        wallet = "0";
                    }
                    // Committed immediately with the true flag. setWalletUi then starts the next
                    // render of any order with this wallet choice.
                    SPUtils.getInstance().put("canwallet_pay", wallet, true);
                    if (checkWalletEnough()) {
                        NormalOrderPrePay();
                    } else {
                        ToastUtil.show(getResString(R.string.toast_wallet_no_enough));
                    }
                } else {
                    resaleOrderPrePay();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons run commitPay. The plus banner routes to the LK_PLUS link.
        switch (v.getId()) {
            case R.id.coupon_text:
            case R.id.settlement_choose_coupon:
                // Opens the coupon dialog only when coupons are allowed and the static list has
                // been set; with a null list the tap does nothing.
                String canCoupon = mNormalOrderDetailBean.getCancoupon();
                if (canCoupon != null && canCoupon.equals("1")) {
                    if (mCouponList != null) {
                        CouponListDialogFragment cdf = new CouponListDialogFragment();
                        Bundle bd = new Bundle();
                        bd.putString("couponList", JSON.toJSONString(mCouponList));
                        CommomUtil.showDialog(this, cdf, "coupon_list", bd);
                    }
                } else {
                    ToastUtil.show("该订单暂不支持使用优惠劵");
                }

                break;
            case R.id.settlement_choose_pay:
                choosetype();
                break;
            case R.id.settlement_plus_tip_Re:
                Nav.route("LK_PLUS");
                break;
            case R.id.order_commit:
                commitPay();
                break;
            case R.id.to_pay_btn:
                commitPay();
                break;
        }
    }

    public void choosetype() {
        // Passes the serialized detail bean and the current wallet, bonus and point checkbox
        // states to NewPayTypeDialogFragment, so it can open with the same choices.
        NewPayTypeDialogFragment nptdf = new NewPayTypeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("paytype", JSON.toJSONString(mNormalOrderDetailBean));
        bundle.putBoolean("iswallet", ((CheckBox) findViewById(R.id.is_checked_s)).isChecked());
        bundle.putBoolean("isbonus", ((CheckBox) findViewById(R.id.bonus_check)).isChecked());
        bundle.putBoolean("ispoint", ((CheckBox) findViewById(R.id.point_check)).isChecked());
        CommomUtil.showDialog(this, nptdf, "paytype", bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // A back press with no fragment on the back stack asks for confirmation once an order is
        // loaded: any resale id, or a normal order whose detail arrived with retcode 0.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Console.log("当前堆栈数量：：：：：" + count);
        if (count == 0 && (mResaleid != null || (mOrderid != null && mNormalOrderDetailBean != null && mNormalOrderDetailBean.getRetcode() == 0))) {
            CommomUtil.showCommonDialog(this, R.string.exit_alert_message, new CommonDialogFragmet.OnClickListener() {
                @Override
                public void onCancelClick(DialogFragment dialogFragment) {

                }

                @Override
                public void onConfirmClick(DialogFragment dialogFragment) {
                    clearCar();
                    finish();
                }
            }, "cancel_order");
            // super is not called in this branch, so the screen stays open until Confirm clears
            // the cart and finishes.
            b = false;
        } else {
            //当返回键被点击的时候 没有fragment了
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }

    @Override
    public void finish() {
        // Every finish path, including cancel, timeout and failed loads, clears the cart before
        // closing.
        clearCar();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the cart again when an order id was held, then releases the countdown view.
        if (mOrderid != null || mResaleid != null) {
            clearCar();
        }
        if (mCountDownView != null) {
            mCountDownView.destroy();
        }
        super.onDestroy();
    }

    /**
     * app内部接收支付结果通知
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the pay_result extra from a returned intent. Success routes to LK_ORDER_UNTAKE,
        // while fail and cancel only toast. A missing extras bundle or value throws
        // NullPointerException, which is caught and shown as a payment error.
        if (null != data) {
            try {
                String str = data.getExtras().getString("pay_result");
                if (str.equalsIgnoreCase(R_SUCCESS)) {
                    ToastUtil.show("支付成功");
                    Nav.route("LK_ORDER_UNTAKE");
                } else if (str.equalsIgnoreCase(R_FAIL)) {
                    ToastUtil.show(" 支付失败 ");
                } else if (str.equalsIgnoreCase(R_CANCEL)) {
                    ToastUtil.show(" 你已取消了本次订单的支付");
                }
            } catch (NullPointerException e) {
                System.out.print(e.getMessage());
                ToastUtil.show("支付异常");
            }
        }
    }


    ////////////////////////////////////////////////指纹验证////////////////////////////////////////////////////////////////
    Dialog dia;

    /**
     * Used for zero-price orders. Success posts a CommonResponse tagged E00-00, which triggers the
     * zero-pay request. Unsupported hardware, no enrolled fingerprint or an error falls back to
     * NewCheckPhoneDialogFragment. A single failed match only toasts, so the user can retry.
     */
    private void startVerification() {
        FingerprintManagerUtil.startFingerprinterVerification(this, new FingerprintManagerUtil.FingerprintListenerAdapter() {

            @Override
            public void onAuthenticationStart() {
                Context c = SettlementActivity.this;
                dia = new Dialog(c, R.style.edit_AlertDialog_style);
                dia.setContentView(R.layout.dialog_finger_pay);
                //获取dialog指纹控件
                ImageView pay_finger_img = (ImageView) dia.findViewById(R.id.finger_pay_img);
                pay_finger_img.setBackgroundResource(R.drawable.finger);
                dia.show();
                dia.setCanceledOnTouchOutside(true);
                // The prompt takes 70% of the window width and 30% of its height. For example, a
                // 1080 by 1920 window gives 756 by 576.
                int w = (int) (WindowUtil.getWindowWidth(SettlementActivity.this) * 0.7);
                int h = (int) (WindowUtil.getWindowHeight(SettlementActivity.this) * 0.3);
                dia.getWindow().setLayout(w, h);


                // Dismissing the prompt, whether by touching outside or from a callback, cancels
                // the fingerprint scan.
                dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        FingerprintManagerUtil.cancel();
                    }
                });
            }

            @Override
            public void onNonsupport() {
                CommomUtil.showDialog(SettlementActivity.this, new NewCheckPhoneDialogFragment(), "check_phone", null);
                dia.dismiss();
                FingerprintManagerUtil.cancel();
            }

            @Override
            public void onEnrollFailed() {
                CommomUtil.showDialog(SettlementActivity.this, new NewCheckPhoneDialogFragment(), "check_phone", null);
                dia.dismiss();
                FingerprintManagerUtil.cancel();
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                Toast.makeText(SettlementActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                CommonResponse commonResponse = new CommonResponse();
                // The tag sends this locally built response down the zero-pay branch of
                // onMessageEvent(CommonResponse).
                commonResponse.setFuncid("E00-00");
                EventBus.getDefault().post(commonResponse);
                dia.dismiss();
            }

            @Override
            public void onAuthenticationFailed() {
                Toast.makeText(SettlementActivity.this, "指纹验证失败，请重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                dia.dismiss();
                Toast.makeText(SettlementActivity.this, "指纹验证失败,请用支付密码支付 " + errString, Toast.LENGTH_SHORT).show();
                CommomUtil.showDialog(SettlementActivity.this, new NewCheckPhoneDialogFragment(), "check_phone", null);

            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            }
        });
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////

    private void resalePayBeanAdapter(PayBean payBean, ResaleResBean resaleResBean) {
        // Copies the resale fields onto payBean. resaleOrderPrePay always passes a non-null
        // object; a PayBean created here would stay local to this method.
        if (payBean == null) {
            payBean = new PayBean();
        }
        payBean.setOrderid(resaleResBean.getResaleid());
        payBean.setWx_url(resaleResBean.getWx_resale_url());
        payBean.setAli_url(resaleResBean.getAli_resale_url());
        payBean.setCmb_url(resaleResBean.getCmb_resale_url());
        payBean.setPrice(resaleResBean.getPrice());
        payBean.setRetcode(resaleResBean.getRetcode());
        payBean.setErrmsg(resaleResBean.getErrmsg());
    }

    /**
     * Normal order detail. It extends the order-list item bean and keeps its own retcode and
     * errmsg through ResponseInterface. Flags are strings: can* values and the fee show flags use
     * "1", the fee is-flags use "0" for waived, and the four pay-gateway flags use "true".
     * countdown is in milliseconds.
     */
    public static class NormalOrderDetailBean extends AllOrderFragment.AllOrderListBean.ListBean implements ResponseInterface {
        /**
         * Fixed so that serialized forms of this class stay compatible.
         */
        private static final long serialVersionUID = -3362086118963536521L;

        private String point;
        private String bonus;
        private String coupon_total;
        private String cancoupon;
        private String canwallet;
        private String canpoint;
        private String isalipay;
        private String iscmbpay;
        private String isunionpay;
        private String iswxpay;

        public String getTotalpackfee() {
            return totalpackfee;
        }

        public void setTotalpackfee(String totalpackfee) {
            this.totalpackfee = totalpackfee;
        }

        private String totalpackfee;
        private String errmsg;
        private int retcode;
        private String wallet_tip;


        private String union_tip;
        private String cmbpay_tip;
        private String canbonus;
        /**
         * Sorted in place by renderCoupon and setCouponUi, and then shared through the static
         * mCouponList.
         */
        private List<CouponItemModel> coupon_list;

        /**
         * For a resale order, this holds the resale warning text.
         */
        private String subside_detail;

        public String getSendfee_title() {
            return sendfee_title;
        }

        public void setSendfee_title(String sendfee_title) {
            this.sendfee_title = sendfee_title;
        }

        public String getIssendfee() {
            return issendfee;
        }

        public void setIssendfee(String issendfee) {
            this.issendfee = issendfee;
        }

        public String getSendfee() {
            return sendfee;
        }

        public void setSendfee(String sendfee) {
            this.sendfee = sendfee;
        }

        private String sendfee;
        private String sendfee_title;


        private String issendfee;

        public String getPackfee_title() {
            return packfee_title;
        }

        public void setPackfee_title(String packfee_title) {
            this.packfee_title = packfee_title;
        }

        private String packfee_title;

        public String getShowsendfee() {
            return showsendfee;
        }

        public void setShowsendfee(String showsendfee) {
            this.showsendfee = showsendfee;
        }

        public String getShowpackfee() {
            return showpackfee;
        }

        public void setShowpackfee(String showpackfee) {
            this.showpackfee = showpackfee;
        }

        private String showsendfee;
        private String showpackfee;
        private String paytip;

        public String getPackfee() {
            return packfee;
        }

        public void setPackfee(String packfee) {
            this.packfee = packfee;
        }

        private String packfee;

        public String getIspackfee() {
            return ispackfee;
        }

        public void setIspackfee(String ispackfee) {
            this.ispackfee = ispackfee;
        }

        private String ispackfee;


        public String getPaytip() {
            return paytip;
        }

        public void setPaytip(String paytip) {
            this.paytip = paytip;
        }

        public String getCoupon_total() {
            return coupon_total;
        }

        public void setCoupon_total(String coupon_total) {
            this.coupon_total = coupon_total;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getCanpoint() {
            return canpoint;
        }

        public void setCanpoint(String canpoint) {
            this.canpoint = canpoint;
        }

        public String getCancoupon() {
            return cancoupon;
        }

        public String getCanwallet() {
            return canwallet;
        }

        public void setCancoupon(String cancoupon) {
            this.cancoupon = cancoupon;
        }

        public void setCanwallet(String canwallet) {
            this.canwallet = canwallet;
        }

        public String getIsalipay() {
            return isalipay;
        }

        public void setIsalipay(String isalipay) {
            this.isalipay = isalipay;
        }

        public String getIscmbpay() {
            return iscmbpay;
        }

        public void setIscmbpay(String iscmbpay) {
            this.iscmbpay = iscmbpay;
        }

        public String getIswxpay() {
            return iswxpay;
        }

        public void setIswxpay(String iswxpay) {
            this.iswxpay = iswxpay;
        }

        public String getSubside_detail() {
            return subside_detail;
        }

        public void setSubside_detail(String subside_detail) {
            this.subside_detail = subside_detail;
        }

        public String getEndtip() {
            return endtip;
        }

        public void setEndtip(String endtip) {
            this.endtip = endtip;
        }

        /**
         * Overrides the parent accessor with this class's own field. checkWalletEnough parses it
         * as a number, and setWalletUi formats it.
         */
        @Override
        public String getBalance() {
            return balance;
        }

        @Override
        public void setBalance(String balance) {
            this.balance = balance;
        }

        private String balance;

        private String countdown;

        private String endtip;

        public String getCountdown() {
            return countdown;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        public String getNoplustext() {
            return noplustext;
        }

        public void setNoplustext(String noplustext) {
            this.noplustext = noplustext;
        }

        /**
         * When non-empty, it must contain ￥, because renderUi colours the text from that sign to
         * its end.
         */
        private String noplustext;

        @Override
        public String getIsseckill() {
            return isseckill;
        }

        @Override
        public void setIsseckill(String isseckill) {
            this.isseckill = isseckill;
        }

        private String isseckill;


        public void setCoupon_list(List<CouponItemModel> coupon_list) {
            this.coupon_list = coupon_list;
        }

        public List<CouponItemModel> getCoupon_list() {
            return coupon_list;
        }

        @Override
        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }

        @Override
        public String getErrmsg() {
            return errmsg;
        }

        @Override
        public void setRetcode(int retcode) {
            this.retcode = retcode;
        }

        @Override
        public int getRetcode() {
            return retcode;
        }

        public String getUnion_tip() {
            return union_tip;
        }

        public void setUnion_tip(String union_tip) {
            this.union_tip = union_tip;
        }

        public String getCmbpay_tip() {
            return cmbpay_tip;
        }

        public void setCmbpay_tip(String cmbpay_tip) {
            this.cmbpay_tip = cmbpay_tip;
        }

        public String getCanbonus() {
            return canbonus;
        }

        public void setCanbonus(String canbonus) {
            this.canbonus = canbonus;
        }

        public String getBonus() {
            return bonus;
        }

        public void setBonus(String bonus) {
            this.bonus = bonus;
        }

        public String getIsunionpay() {
            return isunionpay;
        }

        public void setIsunionpay(String isunionpay) {
            this.isunionpay = isunionpay;
        }

        private String timetip;

        public String getTimetip() {
            return timetip;
        }

        public void setTimetip(String timetip) {
            this.timetip = timetip;
        }


        public String getWallet_tip() {
            return wallet_tip;
        }

        public void setWallet_tip(String wallet_tip) {
            this.wallet_tip = wallet_tip;
        }

        /**
         * Only checked for emptiness, to decide whether the pay tip is shown.
         */
        private String paypic;

        public ArrayList getDiscountinfo() {
            return discountinfo;
        }

        public void setDiscountinfo(ArrayList discountinfo) {
            this.discountinfo = discountinfo;
        }

        private ArrayList discountinfo;

        public String getPaypic() {
            return paypic;
        }

        public void setPaypic(String paypic) {
            this.paypic = paypic;
        }
    }

    /**
     * Inflates a fresh row on every call without reusing convertView, so each row shows the
     * model's current check flag after notifyDataSetChanged. The tip line becomes visible only
     * when the tip is non-empty.
     */
    public static class PayTypeAdapter extends BaseListAdapter<PayManager.PayItemModel> {

        public PayTypeAdapter(Context context, List<PayManager.PayItemModel> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = LayoutInflater.from(getmContext()).inflate(R.layout.item_pay_type, parent, false);
            ImageView mPayIcon = view.findViewById(R.id.pay_ic);
            TextView mPayTitle = view.findViewById(R.id.pay_title);
            TextView mTip = view.findViewById(R.id.is_di);
            RadioButton mIsChecked = view.findViewById(R.id.is_checked);
            String tip = getItem(position).getTip();
            mPayIcon.setImageResource(getItem(position).getIcon());
            mPayTitle.setText(getItem(position).getTitle());
            mIsChecked.setChecked(getItem(position).getCheck());
            if (!TextUtils.isEmpty(tip)) {
                mTip.setVisibility(View.VISIBLE);
                mTip.setText(tip);
            }
            return view;
        }
    }

    /**
     * Coupon rows show the name and checked state. Status "0" greys the name; other statuses keep
     * the layout colour.
     */
    public static class CouponSelectAdapter extends BaseListAdapter<CouponItemModel> {
        public CouponSelectAdapter(Context context, List<CouponItemModel> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponItemModel item = getItem(position);
            final View view = LayoutInflater.from(getmContext()).inflate(R.layout.item_coupon_select, parent, false);
            TextView mPayTitle = view.findViewById(R.id.pay_title);
            RadioButton mIsChecked = view.findViewById(R.id.is_checked);
            mPayTitle.setText(item.getCpname());
            mIsChecked.setChecked(item.isCheck());
            if ("0".equals(item.getStatus())) {
                mPayTitle.setTextColor(getmContext().getResources().getColor(R.color.color_gray_9a));
            }
            return view;
        }
    }

    /**
     * Inner class so it can read mResaleid. Normal orders show name, count and the portion suffix,
     * resale orders show only the name, and the meal name comes from the shared meal-type map.
     */
    class SettleMentInnerAdapter extends BaseListAdapter<OrderTcDetailModel> {
        Map<String, MealtypeItemModel> hashMap = BaseApplication.getMealtypeMap();

        SettleMentInnerAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = LayoutInflater.from(getmContext()).inflate(R.layout.item_order_all_inner, parent, false);
            TextView tcname = view.findViewById(R.id.order_title);
            TextView tcprice = view.findViewById(R.id.order_price);
            TextView tcmealtype = view.findViewById(R.id.order_mealtype);
            if (mResaleid == null) {
                tcname.setText(getItem(position).getTcname() + " x " + getItem(position).getCnt() + "份");
            } else {
                tcname.setText(getItem(position).getTcname());
            }
            tcprice.setText("￥" + getItem(position).getPrice());
            tcmealtype.setText(hashMap.get(getItem(position).getMealtype()).getMealname());
            return view;
        }
    }

    /**
     * One row per order-date group, each with a nested RecyclerView of dishes. The date is hidden
     * for resale orders. Every bind replaces mDetailAdapter, so that field holds the adapter of
     * the last group bound.
     */
    class SettleMentOutterAdapter extends BaseListAdapter<OrderTcListBean> {

        SettleMentOutterAdapter(Context context, List<OrderTcListBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = LayoutInflater.from(getmContext()).inflate(R.layout.item_settlement_time_recycleview, parent, false);
            TextView wdy = view.findViewById(R.id.settlement_time);
            RecyclerView cn = view.findViewById(R.id.settlement_time_recycle);
            wdy.setText(getItem(position).getOrderdate());
            if ("T".equals(istransorder)) {
                wdy.setVisibility(View.GONE);
            } else {
                wdy.setVisibility(View.VISIBLE);
            }
            mDetailAdapter = new detailAdapter(getmContext(), (List<OrderTcDetailModel>) getItem(position).getDetail_list());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getmContext());

            // 设置布局管理器
            cn.setLayoutManager(layoutManager);
            // 设置适配器
            cn.setAdapter(mDetailAdapter);

            return view;
        }
    }
    /**
     * Groups dishes by CfListModel, showing its name, its logo and a nested detailAdapter list.
     * Like the outer adapter, it replaces mDetailAdapter on each bind, and it loads images with
     * the application context.
     */
    public class cflistAdapter extends RecyclerView.Adapter<cflistAdapter.MyViewHolder> {

        private Context mContext;
        private List<CfListModel> mDatas;
        private LayoutInflater inflater;


        public cflistAdapter(Context context, List<CfListModel> datas) {
            mContext = context;
            mDatas = datas;
            inflater = LayoutInflater.from(mContext);
        }


        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_settlement_cf, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            //根据位置得到对应的数据
            holder.cfname.setText(mDatas.get(position).getCfname());
            mDetailAdapter = new detailAdapter(getApplicationContext(), mDatas.get(position).getDetail_list());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            holder.orderlist.setLayoutManager(layoutManager);
            holder.orderlist.setAdapter(mDetailAdapter);
            GlideUtil.loadicon(getApplicationContext(), mDatas.get(position).getLogo(), holder.tclogo, null);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView cfname;
            RecyclerView orderlist;
            View v;
            ImageView tclogo;

            public MyViewHolder(View view) {
                super(view);
                cfname = (TextView) view.findViewById(R.id.order_all_cfname);
                orderlist = (RecyclerView) view.findViewById(R.id.order_detail_contain);
                tclogo = (ImageView) view.findViewById(R.id.order_icon_logo);
                v = view;
            }
        }
    }

    /**
     * Binds each dish row: the count as "x" plus cnt, the price with a smaller currency sign, the
     * meal name from the meal-type map and the picture through GlideUtil. The map lookup has no
     * fallback, so every meal-type code shown must be present in the map.
     */
    public class detailAdapter extends RecyclerView.Adapter<detailAdapter.MyViewHolder> {

        private Context mContext;
        private List<OrderTcDetailModel> mDatas;
        private LayoutInflater inflater;

        Map<String, MealtypeItemModel> mHashMap = BaseApplication.getMealtypeMap();

        public detailAdapter(Context context, List<OrderTcDetailModel> datas) {
            mContext = context;
            mDatas = datas;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_settlement_order_detail, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tccnt.setText("x" + mDatas.get(position).getCnt());
            holder.tcname.setText(mDatas.get(position).getTcname());
            Spannable s = new SpannableString("￥" + mDatas.get(position).getPrice());
            // Only the ￥ at index 0 shrinks, to 55%. For "￥12", the digits keep full size.
            s.setSpan(new RelativeSizeSpan(0.55f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tcprice.setText(s);
            holder.mealtype.setText(mHashMap.get(mDatas.get(position).getMealtype()).getMealname());
            GlideUtil.loadicon(getApplicationContext(), mDatas.get(position).getPicture(), holder.tclogo, null);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tcname;
            TextView tcprice;
            TextView mealtype;
            TextView tccnt;
            ImageView tclogo;
            View v;

            public MyViewHolder(View view) {
                super(view);
                tcname = view.findViewById(R.id.settlement_food_name);
                tcprice = view.findViewById(R.id.settlement_food_price);
                tccnt = view.findViewById(R.id.settlement_food_num);
                tclogo = view.findViewById(R.id.settlement_tc_pic);
                mealtype = view.findViewById(R.id.settlement_food_mealtype);
                v = view;
            }
        }
    }
}
